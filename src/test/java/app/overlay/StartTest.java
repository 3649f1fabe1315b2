package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import z.playw.golf.Mid;

/** The MIDlet starts, the intro is skipped by a key, sound is asked, the splash leads to the main menu. */
public class StartTest {
	@Test
	public void startsIntoTheMainMenu() throws Exception {
		Phone.start();
		assertEquals(0, Game.screenKind);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(4);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(8);
		assertTrue(Mid.soundOn);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(0);
		assertEquals(1, Game.screenKind);
	}
}
