package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** With cheats on, 9 7 1 0 3 on the aiming screen marks the screen and opens the hole card. */
public class CheatTest {
	@Test
	public void codeOnTheAimingScreenJumpsToTheHoleCard() throws Exception {
		QuickPlayTest.startHole("Golf-Cheats: true");
		int[] keys = { 57, 55, 49, 48, 51 };
		for (int i = 0; i < keys.length; i++) {
			assertFalse(Game.cheatActive);
			assertEquals(0, Game.screenId);
			Phone.press(keys[i]);
		}
		Phone.waitForScreen(107);
		assertTrue(Game.cheatActive);
		assertEquals(0, QuickPlayTest.g.powerMeter.strokeCount);
	}
}
