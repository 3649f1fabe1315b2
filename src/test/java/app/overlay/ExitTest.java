package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import z.playw.golf.Mid;

/**
 * Exit (34) opens the exit page (14), whose select (110) ends the loop and the MIDlet.
 * Before it, more games without a link (golf.jad leaves it empty) offers no select and does not
 * end the game.
 */
public class ExitTest {
	@Test
	public void exitEndsTheMidlet() throws Exception {
		Phone.start();
		Phone.toMainMenu(false);

		Phone.repeat(Phone.DOWN, 4);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(20);
		assertEquals(4, Game.hudFlags);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.BACK);
		Phone.waitForMode(0);
		assertTrue(Game.running);
		assertNotNull(MIDletBridge.getMIDletContext(Mid.instance));

		Phone.repeat(Phone.DOWN, 7);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(14);
		// Select ends the MIDlet, so the key is not released.
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Phone.FIRE);
		Phone.waitFor("the loop ends and the MIDlet is destroyed", () -> !Game.running && MIDletBridge.getMIDletContext(Mid.instance) == null);
	}
}
