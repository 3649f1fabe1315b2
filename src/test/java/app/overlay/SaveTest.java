/*
 * Drives the game by key presses on the phone that CareerTest.start brings up, checking that
 * leaving a hole saves progress which career restores, that a confirmed wipe deletes the
 * "zed_golf" record, and that the record written on leaving the shop restores every field. Test a
 * ends in mode 9, where test b begins, so the name order matters. fill sets distinct values from a
 * seed, and saved flattens them into one comparable string.
 */
package app.overlay;

import static app.overlay.CareerTest.career;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import z.playw.golf.Mid;

/**
 * Leaving a hole saves the career, which career then continues or, confirmed, wipes; and
 * the record written on leaving the shop gives back every field it holds. In name order on one
 * phone.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
	@BeforeClass
	public static void start() throws Exception {
		CareerTest.start();
	}

	@Test
	public void a_leavingAHoleSavesAndCareerContinuesOrWipesTheSave() throws Exception {
		Game g = CareerTest.g;
		CareerTest.newCareerFirstHole();
		Phone.press(Phone.BACK);
		Phone.waitForMode(0);
		// Forget the progress, as a restarted phone would.
		Game.holeDone[0] = false;
		// A wrong hole as well, so the later check for hole 2 passes only if career reads it back
		// from the save.
		g.currentHole = 7;
		career();
		Phone.waitForMode(1);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(7);
		assertTrue(Game.holeDone[0]);
		assertEquals(2, g.currentHole);
		Phone.press(Phone.BACK, Phone.DOWN, Phone.FIRE);
		Phone.waitForMode(17);
		// Confirming the wipe removes the record and clears the progress, ending in mode 9.
		Phone.press(Phone.FIRE);
		Phone.waitForMode(9);
		assertNull(Mid.loadRecord("zed_golf"));
		assertFalse(Game.holeDone[0]);
	}

	@Test
	public void b_theRecordWrittenOnLeavingTheShopComesBackWhole() throws Exception {
		Game g = CareerTest.g;
		Phone.press(Phone.FIRE);
		Phone.waitForMode(7);
		// A first record, then the one written over it.
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		Phone.waitForMode(11);
		Phone.press(Phone.BACK);
		Phone.waitForMode(7);
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		Phone.waitForMode(11);
		// Leaving the shop writes the record with these seed-2 values.
		fill(g, 2);
		String written = saved(g);
		Phone.press(Phone.BACK);
		Phone.waitForMode(7);
		// Seed 1 differs from seed 2 in each field, so the final equality shows career loaded the
		// record rather than kept the live values.
		fill(g, 1);
		assertNotEquals(written, saved(g));
		Phone.press(Phone.BACK, Phone.BACK);
		Phone.waitForMode(0);
		career();
		Phone.waitForMode(1);
		assertEquals(written, saved(g));
	}

	/**
	 * Every value comes from s; the hole scores stay inside a byte, for example s = 2 and i = 35
	 * gives 127 - 70 = 57.
	 */
	private static void fill(Game g, int s) {
		g.characterIndex = s % 2;
		g.courseNumber = s;
		g.currentHole = 5 * s;
		ShotState.coins = 300 * s;
		for (int i = 0; i < 36; i++) {
			Game.holeScore[i / 12][i % 12] = (byte) (127 - i * s);
			Game.holeWon[i / 12][i % 12] = (i + s) % 3 == 0;
			Game.holeDone[i] = (i + s) % 2 == 0;
		}
		ShotController2.ballType = 2 * s;
		ShotState.upgradeLevels = new int[] { s % 2, 1, 0, 1 - s % 2, 1, 0 };
		for (int i = 0; i < 4; i++) {
			g.tutorialPending[i] = (i + s) % 2 == 0;
		}
	}

	/**
	 * The fields are joined in a fixed order, so equal strings mean equal saved state.
	 */
	private static String saved(Game g) {
		return g.characterIndex + " " + g.courseNumber + " " + g.currentHole + " " + ShotState.coins
				+ Arrays.deepToString(Game.holeScore) + Arrays.deepToString(Game.holeWon) + ShotController2.ballType
				+ Arrays.toString(ShotState.upgradeLevels) + Arrays.toString(Game.holeDone) + Arrays.toString(g.tutorialPending);
	}
}
