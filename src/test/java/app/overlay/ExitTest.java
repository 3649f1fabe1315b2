package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.microemu.MIDletBridge;

import z.playw.golf.Mid;

/**
 * Job 11: exit (34) opens the exit page (14), whose select (110) ends the loop and the MIDlet.
 * Before it, more games without a link (golf.jad leaves it empty) offers no select and does not
 * end the game.
 */
public class ExitTest {
	@Test
	public void exitEndsTheMidlet() throws Exception {
		Phone.start();
		tap(Phone.FIRE, 1);
		Phone.waitForMode(4);
		steps(2);
		tap(Phone.DOWN, 1);
		tap(Phone.FIRE, 1);
		Phone.waitForMode(8);
		tap(Phone.FIRE, 1);
		Phone.waitForMode(0);

		tap(Phone.DOWN, 4);
		tap(Phone.FIRE, 1);
		Phone.waitForMode(20);
		assertEquals(4, Game.hudFlags);
		tap(Phone.FIRE, 1);
		tap(Phone.BACK, 1);
		Phone.waitForMode(0);
		assertTrue(Game.running);
		assertNotNull(MIDletBridge.getMIDletContext(Mid.instance));

		tap(Phone.DOWN, 7);
		tap(Phone.FIRE, 1);
		Phone.waitForMode(14);
		// Select ends the MIDlet, so the key is not released.
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Phone.FIRE);
		Phone.waitFor("the loop ends and the MIDlet is destroyed", new Callable<Boolean>() {
			public Boolean call() {
				return !Game.running && MIDletBridge.getMIDletContext(Mid.instance) == null;
			}
		});
	}

	/** Presses a key n times, holding it for five game steps each, so that a slow step cannot swallow it. */
	private static void tap(int key, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
			steps(5);
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
		}
	}

	/** Waits n game steps, so that no key is pressed while loading or starting the music holds up the loop. */
	private static void steps(int n) throws Exception {
		final long end = Game.nowTime + n * 50;
		Phone.waitFor(n + " steps", new Callable<Boolean>() {
			public Boolean call() {
				return Game.nowTime >= end;
			}
		});
	}
}
