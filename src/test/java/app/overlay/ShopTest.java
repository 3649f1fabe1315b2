package app.overlay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The ball shop (course map -> 97) and the ball chosen before a course. The tests share
 * one phone and run in name order, each going on from where the last one left. PauseTest uses
 * start too.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
	static Game g;

	/** Starts the phone with sound off and waits for the main menu. */
	@BeforeClass
	public static void start() throws Exception {
		g = Phone.start();
		Phone.toMainMenu(false);
	}

	/** The three outcomes of a purchase, and the purchase kept in the save when leaving the shop. */
	@Test
	public void a_shopBuysOnlyWithEnoughStarsAndOnlyOnce() throws Exception {
		Phone.press(Phone.DOWN, Phone.FIRE);
		Phone.waitForMode(9);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(7);
		ShotState.coins = 16;
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		Phone.waitForMode(11);
		// Ball 1 costs 11: bought.
		Phone.press(Phone.FIRE);
		assertEquals(5, ShotState.coins);
		assertArrayEquals(new int[] { 1, 0, 0, 0, 0, 0 }, ShotState.upgradeLevels);
		assertFalse(g.shotState.upgradeBlocked || g.shotState.purchaseFailed);
		// Again: already owned, nothing changes; back closes the message and stays in the shop.
		Phone.press(Phone.FIRE);
		assertTrue(g.shotState.upgradeBlocked);
		assertEquals(5, ShotState.coins);
		assertArrayEquals(new int[] { 1, 0, 0, 0, 0, 0 }, ShotState.upgradeLevels);
		Phone.press(Phone.BACK);
		assertFalse(g.shotState.upgradeBlocked);
		assertEquals(11, Game.gameMode);
		// Ball 3 costs 20: not enough stars, nothing changes.
		Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
		assertTrue(g.shotState.purchaseFailed);
		assertEquals(5, ShotState.coins);
		assertArrayEquals(new int[] { 1, 0, 0, 0, 0, 0 }, ShotState.upgradeLevels);
		Phone.press(Phone.BACK, Phone.BACK);
		Phone.waitForMode(7);
		// Leaving the shop saved: wipe the live state, then career reads it back from the record.
		Phone.press(Phone.BACK, Phone.BACK);
		Phone.waitForMode(0);
		ShotState.coins = 0;
		ShotState.upgradeLevels = new int[6];
		Phone.press(Phone.DOWN, Phone.FIRE);
		Phone.waitForMode(1);
		assertEquals(5, ShotState.coins);
		assertArrayEquals(new int[] { 1, 0, 0, 0, 0, 0 }, ShotState.upgradeLevels);
	}

	/** Buy ball 2, choose it before the course; it shortens the distances and the gauge. */
	@Test
	public void b_boughtBallIsChosenAndChangesTheShot() throws Exception {
		Phone.press(Phone.FIRE);
		Phone.waitForMode(7);
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		Phone.waitForMode(11);
		Phone.press(Phone.RIGHT, Phone.FIRE);
		assertEquals(0, ShotState.coins);
		assertEquals(1, ShotState.upgradeLevels[1]);
		Phone.press(Phone.BACK);
		Phone.waitForMode(7);
		Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.FIRE);
		Phone.waitForMode(10);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(12);
		Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
		Phone.waitForScreen(109);
		Phone.press(Phone.BACK);
		Phone.waitForScreen(0);
		assertEquals(2, ShotController2.ballType);
		int row = (5 - g.stats[0]) * 15 + g.powerMeter.distanceIndex - 1;
		assertEquals(ShotController.distances[row] - 10, ShotController.adjustedDistances[row]);
		// Ball 2's gauge is 60 long (80 for ball 0), so half of it is the entry's full length.
		final long t = Game.nowTime + 100;
		Phone.waitFor("the gauge drawn", () -> Game.nowTime >= t);
		g.powerMeter.currentPower = 30;
		assertEquals(ShotController.adjustedDistances[row] * g.courseMap.powerRate / 100, g.powerMeter.computeDistance());
	}
}
