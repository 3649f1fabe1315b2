package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

import z.playw.golf.Mid;

/**
 * Sound off from the main menu (48 -> 4 -> 51) stops the menu music, which then stays off
 * on the main menu; sound on from the pause menu (121) brings it back on the main menu.
 */
public class SoundTest {
	@Test
	public void soundSwitchesTheMusic() throws Exception {
		Phone.start();
		Phone.toMainMenu(true);
		mainMenu();
		assertTrue(musicPlaying());

		Phone.repeat(Phone.DOWN, 2);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(4);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		mainMenu();
		assertFalse(Mid.soundOn);
		assertFalse(musicPlaying());
		// Back to the main menu from help starts no music while sound is off.
		Phone.repeat(Phone.DOWN, 5);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(5);
		Phone.press(Phone.BACK);
		mainMenu();
		assertFalse(musicPlaying());

		Phone.press(Phone.FIRE);
		Phone.waitForScreen(109);
		Phone.press(Phone.BACK);
		Phone.waitForScreen(0);
		Phone.press(Phone.BACK);
		Phone.waitForMode(18);
		Phone.waitFor("the pause menu offers sound on", () -> Phone.game.menuItems[3] == 121);
		Phone.repeat(Phone.DOWN, 3);
		Phone.press(Phone.FIRE);
		Phone.waitFor("sound on", () -> Mid.soundOn);
		assertEquals(18, Game.gameMode);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(19);
		Phone.press(Phone.FIRE);
		mainMenu();
		assertTrue(musicPlaying());
	}

	/** Waits for the main menu and two more steps, since starting the music may hold up the loop. */
	private static void mainMenu() throws Exception {
		Phone.waitForMode(0);
		Phone.steps(2);
	}

	private static boolean musicPlaying() throws Exception {
		Field f = MusicPlayer.class.getDeclaredField("player");
		f.setAccessible(true);
		Player p = (Player) f.get(null);
		return p != null && p.getState() == Player.STARTED;
	}
}
