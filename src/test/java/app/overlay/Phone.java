package app.overlay;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import scoreserver.ScoreServer;
import z.playw.golf.Mid;

/**
 * Test helper: starts the real MIDlet (Mid creating Game) under MicroEmulator's Headless phone,
 * with golf.jad's properties (extra lines replace the ones they name), a record store of its own
 * and the score server stand-in on a free port, and presses keys through the emulator's display
 * as the phone's keypad does. Each test class runs in its own JVM (surefire reuseForks=false),
 * since the game keeps its state in statics.
 */
public final class Phone {
	public static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53, SELECT = -6, BACK = -7;

	public static Game game;
	public static int serverPort;

	private Phone() {
	}

	/** Starts the server stand-in and the MIDlet; extra lines ("Name: value") override golf.jad. */
	public static Game start(String... jadLines) throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("golf").toString());
		serverPort = ScoreServer.start(0);
		File jad = File.createTempFile("golf", ".jad");
		jad.deleteOnExit();
		StringBuilder text = new StringBuilder();
		for (String line : Files.readAllLines(new File("golf.jad").toPath())) {
			if (!line.startsWith("Golf-Score-URL") && !overridden(line, jadLines)) {
				text.append(line).append('\n');
			}
		}
		text.append("Golf-Score-URL: http://localhost:").append(serverPort).append("/\n");
		for (String line : jadLines) {
			text.append(line).append('\n');
		}
		FileWriter w = new FileWriter(jad);
		w.write(text.toString());
		w.close();
		Headless.main(new String[] { "--appclassloader", "system", "z.playw.golf.Mid", "--propertiesjad", jad.getPath() });
		waitFor("the game is shown", () -> Mid.display != null && Mid.display.getCurrent() instanceof Game);
		game = (Game) Mid.display.getCurrent();
		return game;
	}

	private static boolean overridden(String line, String[] jadLines) {
		for (String extra : jadLines) {
			if (line.startsWith(extra.substring(0, extra.indexOf(':') + 1))) {
				return true;
			}
		}
		return false;
	}

	/** Skips the intro, answers the sound question (on or off) and leaves the splash: the main menu. */
	public static void toMainMenu(boolean sound) throws Exception {
		press(FIRE);
		waitForMode(4);
		if (!sound) {
			press(DOWN);
		}
		press(FIRE);
		waitForMode(8);
		press(FIRE);
		waitForMode(0);
	}

	/**
	 * Presses and releases each key in turn. Outside dialogs and text entry it first lets a game
	 * step run, so that the key is seen up between presses (and after a long stall that step drops
	 * a held key, taking the gap for a hidden app);
	 * each key is held until the phone has handed it over and a step or a dialog has taken it, or
	 * two steps have run, since loading can hold up the loop.
	 */
	public static void press(int... keys) throws Exception {
		for (final int key : keys) {
			if (game.overlay == null && !game.textInputMode) {
				final long now = Game.nowTime;
				waitFor("a game step", () -> Game.nowTime != now);
			}
			final long start = Game.nowTime;
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
			delivered();
			waitFor("key " + key + " is read", () -> Game.nowTime >= start + 100 || game.pressedKey != key);
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
			delivered();
		}
	}

	/** Presses one key n times. */
	public static void repeat(int key, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			press(key);
		}
	}

	/** Waits until the phone's event queue has handed over what was put in it. */
	private static void delivered() throws Exception {
		final boolean[] done = new boolean[1];
		Mid.display.callSerially(() -> done[0] = true);
		waitFor("the phone's events handed over", () -> done[0]);
	}

	/** Waits n game steps. */
	public static void steps(int n) throws Exception {
		final long end = Game.nowTime + n * 50;
		waitFor(n + " steps", () -> Game.nowTime >= end);
	}

	/** Waits up to 20 s for the condition. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call().booleanValue()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting until " + what + " (gameMode " + Game.gameMode + ", screenId " + Game.screenId + ")");
			}
			Thread.sleep(10);
		}
	}

	public static void waitForMode(final int mode) throws Exception {
		waitFor("gameMode " + mode, () -> Game.gameMode == mode);
	}

	public static void waitForScreen(final int screen) throws Exception {
		waitFor("screenId " + screen, () -> Game.screenKind == 2 && Game.screenId == screen);
	}
}
