package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

import z.playw.golf.Mid;

/**
 * Job 10: sound off from the main menu (48 -> 4 -> 51) stops the menu music, which then stays off
 * on the main menu; sound on from the pause menu (121) brings it back on the main menu.
 */
public class SoundTest {
	@Test
	public void soundSwitchesTheMusic() throws Exception {
		Phone.start();
		tap(Phone.FIRE, 1);
		Phone.waitForMode(4);
		steps(2);
		tap(Phone.FIRE, 1);
		Phone.waitForMode(8);
		tap(Phone.FIRE, 1);
		mainMenu();
		assertTrue(musicPlaying());

		tap(Phone.DOWN, 2);
		tap(Phone.FIRE, 1);
		Phone.waitForMode(4);
		tap(Phone.DOWN, 1);
		tap(Phone.FIRE, 1);
		mainMenu();
		assertFalse(Mid.soundOn);
		assertFalse(musicPlaying());
		// Back to the main menu from help starts no music while sound is off.
		tap(Phone.DOWN, 5);
		tap(Phone.FIRE, 1);
		Phone.waitForMode(5);
		tap(Phone.BACK, 1);
		mainMenu();
		assertFalse(musicPlaying());

		tap(Phone.FIRE, 1);
		Phone.waitForScreen(109);
		tap(Phone.BACK, 1);
		Phone.waitForScreen(0);
		tap(Phone.BACK, 1);
		Phone.waitForMode(18);
		Phone.waitFor("the pause menu offers sound on", new Callable<Boolean>() {
			public Boolean call() {
				return Phone.game.menuItems[3] == 121;
			}
		});
		tap(Phone.DOWN, 3);
		tap(Phone.FIRE, 1);
		Phone.waitFor("sound on", new Callable<Boolean>() {
			public Boolean call() {
				return Mid.soundOn;
			}
		});
		assertEquals(18, Game.gameMode);
		tap(Phone.DOWN, 1);
		tap(Phone.FIRE, 1);
		Phone.waitForMode(19);
		tap(Phone.FIRE, 1);
		mainMenu();
		assertTrue(musicPlaying());
	}

	/** Waits for the main menu and two more steps, since starting the music may hold up the loop. */
	private static void mainMenu() throws Exception {
		Phone.waitForMode(0);
		steps(2);
	}

	private static boolean musicPlaying() throws Exception {
		Field f = MusicPlayer.class.getDeclaredField("player");
		f.setAccessible(true);
		Player p = (Player) f.get(null);
		return p != null && p.getState() == Player.STARTED;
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
