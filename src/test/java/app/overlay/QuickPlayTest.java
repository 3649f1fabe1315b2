package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Quick play. A random hole: the flyover (back skips it), aiming, the swing by timed select
 * presses, the flight, the roll preview, the result panel, putting, holing out, the hole card and
 * back to the main menu.
 */
public class QuickPlayTest {
	static Game g;

	/** Starts the game with sound off, up to the main menu. */
	static Game toTheMenu(String... jad) throws Exception {
		g = Phone.start(jad);
		Phone.toMainMenu(false);
		return g;
	}

	/** Opens a quick play hole on its aiming screen. */
	static Game startHole(String... jad) throws Exception {
		toTheMenu(jad);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(109);
		Phone.press(Phone.BACK);
		Phone.waitForScreen(0);
		Phone.waitFor("the aim is ready", () -> g.courseMap.animationState == 0 && g.golfer.state == 1);
		return g;
	}

	/**
	 * One stroke as a player times it: select takes the stance, select starts the power bar,
	 * select stops it once the shot reaches `carry` px, select sets the accuracy near zero.
	 */
	static void swing(final int carry) throws Exception {
		Phone.press(Phone.FIRE);
		assertEquals(2, g.powerMeter.state);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the power bar rises", () -> g.powerMeter.state == 4);
		Phone.waitFor("the power reaches " + carry, () -> g.powerMeter.state != 4 || g.powerMeter.computeDistance() >= carry);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the accuracy mark falls to zero",
				() -> g.powerMeter.state == 6 && !g.powerMeter.swingActive && g.powerMeter.swingPosition <= 4);
		Phone.press(Phone.FIRE);
	}

	@Test
	public void playsARandomHoleToTheCardAndBackToTheMenu() throws Exception {
		startHole();
		final Level map = g.courseMap;
		// Held keys turn the aim 5 degrees and move the aim mark 8 px per game step.
		int angle = map.aimAngle;
		Phone.press(Phone.LEFT);
		int turned = (angle - map.aimAngle + 360) % 360;
		assertTrue("turned " + turned, turned > 0 && turned < 45 && turned % 5 == 0);
		int left = map.aimAngle;
		Phone.press(Phone.RIGHT);
		turned = (map.aimAngle - left + 360) % 360;
		assertTrue("turned " + turned, turned > 0 && turned < 45 && turned % 5 == 0);
		// Up beyond the longest club's reach: select only shows the warning (11), any key closes it.
		for (int i = 0; i < 40 && !Level.aimOutOfReach; i++) {
			Phone.press(Phone.UP);
		}
		Phone.press(Phone.FIRE);
		assertEquals(11, g.powerMeter.state);
		Phone.press(Phone.FIRE);
		assertEquals(0, g.powerMeter.state);
		int aim = map.aimDistance;
		for (int i = 0; i < 5 && Level.aimOutOfReach; i++) {
			Phone.press(Phone.DOWN);
		}
		assertTrue(!Level.aimOutOfReach && map.aimDistance < aim && (aim - map.aimDistance) % 8 == 0);
		boolean[] seen = new boolean[111];
		long end = System.currentTimeMillis() + 90000;
		while (Game.screenId != 107) {
			assertTrue(System.currentTimeMillis() < end);
			seen[Game.screenId] = true;
			if (g.powerMeter.state == 0 && g.shotController.phase == -1 && g.golfer.state % 8 == 1
					&& map.animationState == 0 && (Game.screenId == 0 || Game.screenId == 106)) {
				int d = Geometry.distanceBetween(map.ballX, map.ballY, map.homeX, map.homeY);
				if (Game.screenId == 0 && d < 80 && map.aimAngle == Geometry.getAngle(map.ballX, map.ballY, map.homeX, map.homeY)) {
					// A short chip, aimed beside the pin, cannot drop in: the hole ends with a putt.
					Phone.press(Phone.LEFT, Phone.LEFT);
					continue;
				}
				// Putts run into the cup. Other shots, with their roll (up to 1/5) and the wind, stop
				// 40 px short; 20 px less allows for a late press.
				int carry = d + 3;
				if (Game.screenId == 0) {
					int wind = BackgroundScene.getWindAngle() < 0 ? 0
							: g.scene.windStrength * Geometry.cos(BackgroundScene.getWindAngle() - map.aimAngle) / 10000;
					carry = (d - 40) * 200 / (240 + wind) - 20;
				}
				swing(carry);
			}
			assertEquals(2, Game.screenKind);
			assertTrue("strokes " + g.powerMeter.strokeCount, g.powerMeter.strokeCount < 12);
			Thread.sleep(20);
		}
		assertTrue(seen[103] && seen[105] && seen[106]);
		assertEquals(map.homeX, map.ballX);
		assertEquals(map.homeY, map.ballY);
		assertTrue(g.powerMeter.strokeCount >= 2);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the main menu", () -> Game.screenKind == 1 && Game.gameMode == 0);
	}
}
