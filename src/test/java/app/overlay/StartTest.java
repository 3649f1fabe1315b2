package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.microemu.MIDletBridge;

import z.playw.golf.Mid;

/** Job 1: the MIDlet starts, the intro is skipped by a key, sound is asked, the splash leads to the main menu. */
public class StartTest {
	@Test
	public void startsIntoTheMainMenu() throws Exception {
		Phone.start();
		assertEquals(0, Game.screenKind);
		tap(Phone.FIRE);
		Phone.waitForMode(4);
		// Loading the menus may hold up the loop past a key press.
		steps(2);
		tap(Phone.FIRE);
		Phone.waitForMode(8);
		assertTrue(Mid.soundOn);
		tap(Phone.FIRE);
		Phone.waitForMode(0);
		assertEquals(1, Game.screenKind);
	}

	/** Presses a key and holds it for five game steps, so that a slow step cannot swallow it. */
	private static void tap(int key) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		steps(5);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
	}

	private static void steps(int n) throws Exception {
		final long end = Game.nowTime + n * 50;
		Phone.waitFor(n + " steps", new Callable<Boolean>() {
			public Boolean call() {
				return Game.nowTime >= end;
			}
		});
	}
}
