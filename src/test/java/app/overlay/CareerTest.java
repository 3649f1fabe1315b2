package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import z.playw.golf.Mid;

/**
 * Job 3: a career course of twelve holes, and the rules it rests on: the course verdict after
 * hole 12, the twelve-stroke limit and the night course's weight. The tests share one phone and
 * run in name order, each going on from where the last one left. The static helpers here are
 * used by SaveTest and PracticeTest too.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CareerTest {
	static Game g;

	@BeforeClass
	public static void start() throws Exception {
		// A record store of its own, so no save from another run is found.
		System.setProperty("user.home", Files.createTempDirectory("golf").toString());
		g = Phone.start("Golf-Cheats: true");
		Phone.press(Phone.FIRE);
		Phone.waitForMode(4);
		key(Phone.DOWN, Phone.FIRE);
		Phone.waitForMode(8);
		key(Phone.FIRE);
		Phone.waitForMode(0);
	}

	/**
	 * Two game steps after the last, presses each key and holds it two steps after the phone has
	 * handed it to the game.
	 */
	static void key(int... keys) throws Exception {
		for (int k : keys) {
			steps(2);
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(k);
			delivered();
			steps(2);
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(k);
			delivered();
		}
	}

	/** Waits until the phone's event queue has handed over what was put in it. */
	private static void delivered() throws Exception {
		final boolean[] done = new boolean[1];
		Mid.display.callSerially(() -> done[0] = true);
		Phone.waitFor("the key delivered", () -> done[0]);
	}

	static void steps(int n) throws Exception {
		final long t = Game.nowTime + 50 * n;
		Phone.waitFor(n + " steps", () -> Game.nowTime >= t);
	}

	/** Career from the main menu: new game or the save's menu, as the record store has it. */
	static void career() throws Exception {
		key(Phone.DOWN, Phone.FIRE);
	}

	/** From the course map's first planet through career or practice (93) and ball 0 (to the hole list). */
	static void planetOne(boolean practice) throws Exception {
		key(Phone.FIRE);
		Phone.waitForMode(10);
		if (practice) {
			key(Phone.DOWN);
		}
		key(Phone.FIRE);
		Phone.waitForMode(12);
		key(Phone.FIRE);
		if (practice) {
			Phone.waitForMode(16);
		}
	}

	static void skipFlyover() throws Exception {
		Phone.waitForScreen(109);
		key(Phone.BACK);
		Phone.waitForScreen(0);
	}

	/** 9 7 1 0 3 on the aiming screen: straight to the hole card. */
	static void holeCard() throws Exception {
		key(57, 55, 49, 48, 51);
		Phone.waitForScreen(107);
	}

	/** A new career from the main menu: hole 1 finished by its card, then hole 2 quit. */
	static void newCareerFirstHole() throws Exception {
		career();
		Phone.waitForMode(9);
		key(Phone.FIRE);
		Phone.waitForMode(7);
		planetOne(false);
		skipFlyover();
		key(Phone.BACK);
		holeCard();
		key(Phone.FIRE);
		skipFlyover();
		key(Phone.BACK, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		Phone.waitForMode(19);
		key(Phone.FIRE);
		Phone.waitForMode(7);
	}

	@Test
	public void a_careerPlaysTwelveHolesAndOpensTheNextPlanet() throws Exception {
		career();
		Phone.waitForMode(9);
		key(Phone.FIRE);
		Phone.waitForMode(7);
		planetOne(false);
		for (int hole = 1; hole <= 12; hole++) {
			skipFlyover();
			assertEquals(hole, g.currentHole);
			if (hole == 1) {
				key(Phone.BACK);
			}
			holeCard();
			key(Phone.FIRE);
		}
		Phone.waitForMode(7);
		assertEquals(1, Game.screenKind);
		for (int i = 0; i < 12; i++) {
			assertTrue(Game.holeDone[i]);
		}
		key(Phone.RIGHT, Phone.FIRE);
		Phone.waitForMode(10);
		assertEquals(2, g.courseNumber);
	}

	@Test
	public void b_overParRestartsTheCourseAndTwelveStrokesReplayTheHole() throws Exception {
		key(Phone.FIRE);
		Phone.waitForMode(12);
		key(Phone.FIRE);
		skipFlyover();
		key(Phone.BACK);
		// One over par after hole 12: screen 108, whose select starts again at hole 1.
		lastHoleWithScores(1);
		Phone.waitForScreen(108);
		assertFalse(Game.holeDone[23]);
		key(Phone.FIRE);
		skipFlyover();
		assertEquals(1, g.currentHole);
		holeCard();
		key(Phone.FIRE);
		skipFlyover();
		// The twelfth stroke without holing out: screen 108, whose select replays this hole.
		g.powerMeter.strokeCount = 11;
		key(Phone.FIRE, Phone.FIRE, Phone.FIRE, Phone.FIRE);
		Phone.waitForScreen(108);
		assertEquals(12, g.powerMeter.strokeCount);
		key(Phone.FIRE);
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
		key(Phone.FIRE);
	}

	@Test
	public void c_nightCourseWeightChangesEveryEightSecondsAndTheShotLength() throws Exception {
		assertEquals(5, Level.boardOutcome);
		for (int i = 12; i < 24; i++) {
			Game.holeDone[i] = true;
		}
		key(Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
		Phone.waitForMode(10);
		assertEquals(3, g.courseNumber);
		key(Phone.FIRE);
		Phone.waitForMode(12);
		key(Phone.FIRE);
		skipFlyover();
		key(Phone.BACK);
		assertTrue(Level.nightMode);
		Phone.waitFor("a weight drawn", () -> System.currentTimeMillis() - g.previewStart < 8000);
		// Seven seconds after a draw the weight stays, eight seconds after it a new one is drawn.
		final long drawn = System.currentTimeMillis() - 7000;
		g.previewStart = drawn;
		steps(3);
		assertEquals(drawn, g.previewStart);
		g.previewStart = drawn - 1000;
		Phone.waitFor("a new weight", () -> g.previewStart > drawn);
		assertTrue(Level.boardOutcome >= 2 && Level.boardOutcome <= 8);
		g.powerMeter.currentPower = 40;
		Level.boardOutcome = 5;
		int normal = g.powerMeter.computeDistance();
		Level.boardOutcome = 2;
		assertEquals(normal * 10 / 7, g.powerMeter.computeDistance());
		Level.boardOutcome = 8;
		assertEquals(normal * 4 / 7, g.powerMeter.computeDistance());
	}
}
