package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A career course of twelve holes, and the rules it rests on: the course verdict after
 * hole 12, the twelve-stroke limit and the night course's weight. The tests share one phone and
 * run in name order, each going on from where the last one left. The static helpers here are
 * used by SaveTest and PracticeTest too.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CareerTest {
	static Game g;

	@BeforeClass
	public static void start() throws Exception {
		g = Phone.start("Golf-Cheats: true");
		Phone.toMainMenu(false);
	}

	/** Career from the main menu: new game or the save's menu, as the record store has it. */
	static void career() throws Exception {
		Phone.press(Phone.DOWN, Phone.FIRE);
	}

	/** From the course map's first planet through career or practice (93) and ball 0 (to the hole list). */
	static void planetOne(boolean practice) throws Exception {
		Phone.press(Phone.FIRE);
		Phone.waitForMode(10);
		if (practice) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		Phone.waitForMode(12);
		Phone.press(Phone.FIRE);
		if (practice) {
			Phone.waitForMode(16);
		}
	}

	static void skipFlyover() throws Exception {
		Phone.waitForScreen(109);
		Phone.press(Phone.BACK);
		Phone.waitForScreen(0);
	}

	/** 9 7 1 0 3 on the aiming screen: straight to the hole card. */
	static void holeCard() throws Exception {
		Phone.press(57, 55, 49, 48, 51);
		Phone.waitForScreen(107);
	}

	/** A new career from the main menu: hole 1 finished by its card, then hole 2 quit. */
	static void newCareerFirstHole() throws Exception {
		career();
		Phone.waitForMode(9);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(7);
		planetOne(false);
		skipFlyover();
		Phone.press(Phone.BACK);
		holeCard();
		Phone.press(Phone.FIRE);
		skipFlyover();
		Phone.press(Phone.BACK, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		Phone.waitForMode(19);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(7);
	}

	@Test
	public void a_careerPlaysTwelveHolesAndOpensTheNextPlanet() throws Exception {
		career();
		Phone.waitForMode(9);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(7);
		planetOne(false);
		for (int hole = 1; hole <= 12; hole++) {
			skipFlyover();
			assertEquals(hole, g.currentHole);
			if (hole == 1) {
				Phone.press(Phone.BACK);
			}
			holeCard();
			Phone.press(Phone.FIRE);
		}
		Phone.waitForMode(7);
		assertEquals(1, Game.screenKind);
		for (int i = 0; i < 12; i++) {
			assertTrue(Game.holeDone[i]);
		}
		Phone.press(Phone.RIGHT, Phone.FIRE);
		Phone.waitForMode(10);
		assertEquals(2, g.courseNumber);
	}

	@Test
	public void b_overParRestartsTheCourseAndTwelveStrokesReplayTheHole() throws Exception {
		Phone.press(Phone.FIRE);
		Phone.waitForMode(12);
		Phone.press(Phone.FIRE);
		skipFlyover();
		Phone.press(Phone.BACK);
		// One over par after hole 12: screen 108, whose select starts again at hole 1.
		lastHoleWithScores(1);
		Phone.waitForScreen(108);
		assertFalse(Game.holeDone[23]);
		Phone.press(Phone.FIRE);
		skipFlyover();
		assertEquals(1, g.currentHole);
		holeCard();
		Phone.press(Phone.FIRE);
		skipFlyover();
		// The twelfth stroke without holing out: screen 108, whose select replays this hole.
		g.powerMeter.strokeCount = 11;
		for (int i = 0; i < 4; i++) {
			// The swing takes fresh presses only: a step with select up before each.
			Phone.steps(1);
			Phone.press(Phone.FIRE);
		}
		Phone.waitForScreen(108);
		assertEquals(12, g.powerMeter.strokeCount);
		Phone.press(Phone.FIRE);
		skipFlyover();
		assertEquals(2, g.currentHole);
		assertEquals(0, g.powerMeter.strokeCount);
		// Exactly par after hole 12: the course is passed.
		lastHoleWithScores(0);
		Phone.waitForMode(7);
		assertTrue(Game.holeDone[23]);
	}

	/** Course 2's strokes at par plus extra on its first hole, then the card of hole 12 and select. */
	private static void lastHoleWithScores(int extra) throws Exception {
		for (int i = 0; i < 12; i++) {
			Game.holeScore[1][i] = Game.holePar[1][i];
		}
		Game.holeScore[1][0] += extra;
		g.currentHole = 12;
		holeCard();
		Phone.press(Phone.FIRE);
	}

	@Test
	public void c_nightCourseWeightChangesEveryEightSecondsAndTheShotLength() throws Exception {
		assertEquals(5, Level.ballWeight);
		for (int i = 12; i < 24; i++) {
			Game.holeDone[i] = true;
		}
		Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
		Phone.waitForMode(10);
		assertEquals(3, g.courseNumber);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(12);
		Phone.press(Phone.FIRE);
		skipFlyover();
		Phone.press(Phone.BACK);
		assertTrue(Level.nightMode);
		Phone.waitFor("a weight drawn", () -> System.currentTimeMillis() - g.previewStart < 8000);
		// Seven seconds after a draw the weight stays, eight seconds after it a new one is drawn.
		final long drawn = System.currentTimeMillis() - 7000;
		g.previewStart = drawn;
		Phone.steps(3);
		assertEquals(drawn, g.previewStart);
		g.previewStart = drawn - 1000;
		Phone.waitFor("a new weight", () -> g.previewStart > drawn);
		assertTrue(Level.ballWeight >= 2 && Level.ballWeight <= 8);
		g.powerMeter.currentPower = 40;
		Level.ballWeight = 5;
		int normal = g.powerMeter.computeDistance();
		Level.ballWeight = 2;
		assertEquals(normal * 10 / 7, g.powerMeter.computeDistance());
		Level.ballWeight = 8;
		assertEquals(normal * 4 / 7, g.powerMeter.computeDistance());
	}
}
