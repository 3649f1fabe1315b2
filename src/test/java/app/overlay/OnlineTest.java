package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletBridge;

import scoreserver.ScoreServer;
import z.playw.golf.Mid;

/**
 * A new player types a name by multi-tap and sees the table; final banners put two names
 * with their totals in their places; with the server gone the error dialog retries or cancels.
 */
public class OnlineTest {
	@Test
	public void namesAndScoresReachTheTableAndErrorsOfferRetry() throws Exception {
		Phone.start();
		// Sound off: an emulator without a MIDI line stalls the loop when music starts.
		Phone.toMainMenu(false);
		choose(30);
		Phone.waitForMode(6);
		choose(52);
		answerDialog(Game.networkStrings[2], Phone.FIRE);
		typeName("2", "222", "33");
		Phone.waitForMode(23);
		assertEquals("ACE", Mid.userName);
		assertEquals(0, Game.highScores.length);
		Phone.press(Phone.BACK);
		Phone.waitForMode(6);
		Phone.press(Phone.BACK);
		Phone.waitForMode(0);

		finalBanner(3);
		assertTable(new String[] { "ACE" }, new long[] { 40 });

		// A second player, as on a phone without a saved name.
		Mid.userName = "";
		finalBanner(5);
		answerDialog(Game.networkStrings[2], Phone.FIRE);
		typeName("22", "666", "22");
		assertTable(new String[] { "BOB", "ACE" }, new long[] { 60, 40 });

		ScoreServer.stop();
		choose(30);
		Phone.waitForMode(6);
		choose(52);
		String retry = Game.networkStrings[7] + ". " + Game.networkStrings[14];
		Dialog first = answerDialog(retry, Phone.FIRE);
		assertNotSame(first, answerDialog(retry, Phone.BACK));
		// Cancel ends the tries: the online menu runs again and back leaves it.
		Phone.press(Phone.BACK);
		Phone.waitForMode(0);
	}

	/** Moves the menu selection to the command and selects it. */
	static void choose(int command) throws Exception {
		Field f = Game.class.getDeclaredField("selectedIndex");
		f.setAccessible(true);
		int target = 0;
		while (Phone.game.menuItems[target] != command) {
			target++;
		}
		int index;
		while ((index = f.getInt(Phone.game)) != target) {
			Phone.press(index < target ? Phone.DOWN : Phone.UP);
		}
		Phone.press(Phone.FIRE);
	}

	/**
	 * Waits for a dialog with a key showing the text, presses the key and returns the dialog once
	 * another or the name entry has replaced it or, closed, the loop has gone on (a dialog stays
	 * up 20 ms after its key).
	 */
	static Dialog answerDialog(final String text, int key) throws Exception {
		final Field t = Dialog.class.getDeclaredField("text");
		t.setAccessible(true);
		Phone.waitFor("a dialog: " + text, () -> {
			Dialog d = Phone.game.overlay;
			return d != null && text.equals(t.get(d));
		});
		final Dialog d = Phone.game.overlay;
		final int frame = Phone.game.frameCounter;
		Phone.press(key);
		Phone.waitFor("the dialog answered", () -> Phone.game.overlay != d && (Phone.game.overlay != null || Phone.game.textInputMode
				|| Phone.game.frameCounter != frame));
		return d;
	}

	/** Multi-tap: each group's taps are quick, groups are 400 ms apart; the left soft key ends. */
	static void typeName(String... groups) throws Exception {
		Phone.waitFor("the name entry", () -> Phone.game.textInputMode);
		for (int g = 0; g < groups.length; g++) {
			Thread.sleep(400);
			for (int i = 0; i < groups[g].length(); i++) {
				MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(groups[g].charAt(i));
				Thread.sleep(20);
				MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(groups[g].charAt(i));
				Thread.sleep(20);
			}
		}
		Phone.press(Phone.SELECT);
	}

	/**
	 * Quick play, then the final banner with the total of a career that was the given strokes
	 * under par: select submits it.
	 */
	static void finalBanner(int underPar) throws Exception {
		choose(27);
		Phone.waitForScreen(109);
		Phone.press(Phone.BACK);
		Phone.waitForScreen(0);
		for (int o = 0; o < 3; o++) {
			for (int h = 0; h < 12; h++) {
				Game.holeScore[o][h] = Game.holePar[o][h];
			}
		}
		Game.holeScore[2][11] -= underPar;
		Game.screenId = 110;
		Phone.press(Phone.FIRE);
	}

	static void assertTable(String[] names, long[] scores) throws Exception {
		Phone.waitForMode(25);
		assertEquals(names.length, Game.highScores.length);
		for (int i = 0; i < names.length; i++) {
			assertEquals(i + 1, Game.highScores[i].rank);
			assertEquals(names[i], Game.highScores[i].name);
			assertEquals(scores[i], Game.highScores[i].score);
		}
		Phone.press(Phone.BACK);
		Phone.waitForMode(0);
	}
}
