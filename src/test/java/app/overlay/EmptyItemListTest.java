package app.overlay;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import z.playw.golf.Mid;

/**
 * Quick play on a hole whose item list is empty, as loadSpriteList leaves it (null): the flyover
 * still draws its soft key and a stroke goes on to the result panel.
 */
public class EmptyItemListTest {
	@Test
	public void aHoleWithoutItemsPaintsAndPlays() throws Exception {
		final Game g = QuickPlayTest.toTheMenu();
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(109);
		g.sprites = null;
		final Image img = Image.createImage(Game.WIDTH, Game.HEIGHT);
		final boolean[] painted = new boolean[1];
		Mid.display.callSerially(() -> {
			g.paint(img.getGraphics());
			painted[0] = true;
		});
		Phone.waitFor("a frame painted", () -> painted[0]);
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, 150, 212, 1, 1);
		assertEquals(0x080854, rgb[0] & 0xffffff);
		Phone.press(Phone.BACK);
		Phone.waitForScreen(0);
		Phone.waitFor("the aim is ready", () -> g.courseMap.animationState == 0 && g.golfer.state == 1);
		QuickPlayTest.swing(40);
		Phone.waitForScreen(105);
	}
}
