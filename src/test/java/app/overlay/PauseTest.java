package app.overlay;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import z.playw.golf.Mid;

/**
 * The pause menu, opened by back while aiming or by the phone hiding the game. The tests
 * share one phone and run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {
	@BeforeClass
	public static void start() throws Exception {
		ShopTest.start();
	}

	/** A call takes the screen (hideNotify) and ends: the pause menu 15 is up and takes keys. */
	private static void hideAndShow() throws Exception {
		Mid.display.setCurrent(new Form("call"));
		Phone.waitFor("the pause menu", () -> Game.screenKind == 1 && Game.gameMode == 15);
		Mid.display.setCurrent(Phone.game);
		Phone.waitFor("the game shown", () -> Phone.game.isShown());
	}

	/** The pause menu on quick play: back while aiming opens menu 18; scorecard, resume, and quit to the main menu. */
	@Test
	public void a_pauseWhileAiming() throws Exception {
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(109);
		Phone.press(Phone.BACK);
		Phone.waitForScreen(0);
		Phone.press(Phone.BACK);
		Phone.waitForMode(18);
		assertEquals(1, Game.screenKind);
		// Scorecard (119); its select goes back to the hole.
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		Phone.waitForScreen(107);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(0);
		// Resume (116).
		Phone.press(Phone.BACK);
		Phone.waitForMode(18);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(0);
		// Quit (117), confirmed (187): the main menu.
		Phone.press(Phone.BACK);
		Phone.waitForMode(18);
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		Phone.waitForMode(19);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(0);
		assertEquals(1, Game.screenKind);
	}

	/** Hiding the game during a career flyover pauses it (15); resume returns to the flyover; quit goes to the course map. */
	@Test
	public void b_hidingTheGamePausesAndResumesTheInterruptedScreen() throws Exception {
		Phone.press(Phone.DOWN, Phone.FIRE);
		Phone.waitForMode(9);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(7);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(10);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(12);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(109);
		hideAndShow();
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(109);
		// Career quit (118), confirmed (187): the course map.
		Phone.press(Phone.BACK);
		Phone.waitForScreen(0);
		hideAndShow();
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		Phone.waitForMode(19);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(7);
		assertEquals(1, Game.screenKind);
	}
}
