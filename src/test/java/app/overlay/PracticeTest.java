package app.overlay;

import static app.overlay.CareerTest.holeCard;
import static app.overlay.CareerTest.planetOne;
import static app.overlay.CareerTest.skipFlyover;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Practice offers the holes finished in career and not yet won; a hole is won with all its
 * stars at or under par, which adds its stars to the total; the rolling ball takes the stars it
 * rolls over. In name order on one phone.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PracticeTest {
	static Game g;

	@BeforeClass
	public static void start() throws Exception {
		CareerTest.start();
		g = CareerTest.g;
	}

	@Test
	public void a_practiceHoleWonWithAllStarsAddsThemToTheTotal() throws Exception {
		CareerTest.newCareerFirstHole();
		planetOne(true);
		Phone.press(Phone.FIRE);
		skipFlyover();
		assertTrue(Level.practiceMode);
		assertEquals(1, g.currentHole);
		Phone.press(Phone.FIRE);
		// The three stars taken (c_ takes one by a shot).
		Level.starsCollected[0][0] = 3;
		holeCard();
		assertTrue(g.isHoleFinished());
		Phone.press(Phone.FIRE);
		Phone.waitForMode(7);
		assertTrue(Game.holeWon[0][0]);
		assertEquals(3, ShotState.coins);
	}

	@Test
	public void b_holeListAndTheWinRule() throws Exception {
		Game.holeDone[1] = true;
		planetOne(true);
		// Hole 1 is won, so it is no longer offered; hole 2 is finished and not won.
		Phone.press(Phone.FIRE);
		Phone.steps(4);
		assertEquals(16, Game.gameMode);
		Phone.press(Phone.DOWN, Phone.FIRE);
		skipFlyover();
		assertEquals(2, g.currentHole);
		Level.starsCollected[0][1] = 3;
		g.powerMeter.strokeCount = 4;
		assertFalse(g.isHoleFinished());
		g.powerMeter.strokeCount = 3;
		assertTrue(g.isHoleFinished());
		Level.starsCollected[0][1] = 2;
		assertFalse(g.isHoleFinished());
		holeCard();
		Phone.press(Phone.FIRE);
		Phone.waitForMode(7);
		assertFalse(Game.holeWon[0][1]);
		assertEquals(0, Level.starsCollected[0][1]);
		assertEquals(3, ShotState.coins);
	}

	@Test
	public void c_theRollingBallTakesTheStarsItRollsOver() throws Exception {
		planetOne(true);
		Phone.press(Phone.DOWN, Phone.FIRE);
		skipFlyover();
		// Paused on the tee of hole 2, the shot is struck by hand: 141 px straight up without
		// wind flies over the star at y 328 to y 267, rolls 21 px over the star at y 248 and
		// stops short of the one at y 168.
		Phone.press(Phone.BACK);
		Phone.waitForMode(15);
		Game.screenId = 103;
		BackgroundScene.windIndex = 0;
		g.powerMeter.distanceIndex = 1;
		g.powerMeter.currentPower = 21;
		g.powerMeter.shotClass = 1;
		assertEquals(141, g.powerMeter.computeDistance());
		g.golfer.stageDone = true;
		for (int i = 0; i < 99 && g.shotController.phase != 11; i++) {
			g.shotController.advance();
		}
		assertEquals(246, g.shotController.targetY);
		// Resumed on the roll preview, the game shows the star taken and counts it.
		Game.previousScreenId = 103;
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(0);
		assertEquals(1, Level.starsCollected[0][1]);
		assertEquals(-1, g.sprites[2].timer);
		assertNull(g.sprites[3]);
		assertEquals(-1, g.sprites[4].timer);
	}
}
