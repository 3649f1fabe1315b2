package app.overlay;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import scoreserver.ScoreServer;
import z.playw.golf.Mid;

/**
 * Test helper: starts the real MIDlet (Mid creating Game) under MicroEmulator's Headless phone,
 * with golf.jad's properties (and any extra lines) and the score server stand-in on a free port,
 * and presses keys through the emulator's display as the phone's keypad does. Each test class
 * runs in its own JVM (surefire reuseForks=false), since the game keeps its state in statics.
 */
public final class Phone {
	public static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53, SELECT = -6, BACK = -7;

	public static Game game;
	public static int serverPort;

	private Phone() {
	}

	/** Starts the server stand-in and the MIDlet; extra lines are added to the JAD. */
	public static Game start(String... jadLines) throws Exception {
		serverPort = ScoreServer.start(0);
		File jad = File.createTempFile("golf", ".jad");
		jad.deleteOnExit();
		StringBuilder text = new StringBuilder();
		for (String line : java.nio.file.Files.readAllLines(new File("golf.jad").toPath())) {
			if (!line.startsWith("Golf-Score-URL")) {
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
		waitFor("the game is shown", new Callable<Boolean>() {
			public Boolean call() {
				return Mid.display != null && Mid.display.getCurrent() instanceof Game;
			}
		});
		game = (Game) Mid.display.getCurrent();
		return game;
	}

	/**
	 * Presses and releases one key. It is held at least 120 ms and until two game steps have run or
	 * something (a step, a dialog) has taken it, since loading can hold up the loop.
	 */
	public static void press(final int key) throws Exception {
		final long start = Game.nowTime;
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		Thread.sleep(120);
		waitFor("key " + key + " is read", new Callable<Boolean>() {
			public Boolean call() {
				return Game.nowTime >= start + 100 || game.pressedKey != key;
			}
		});
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
		Thread.sleep(80);
	}

	public static void press(int key, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			press(key);
		}
	}

	/** Waits up to 20 s for the condition. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call().booleanValue()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting until " + what + " (gameMode " + Game.gameMode + ", screenId " + Game.screenId + ")");
			}
			Thread.sleep(20);
		}
	}

	public static void waitForMode(final int mode) throws Exception {
		waitFor("gameMode " + mode, new Callable<Boolean>() {
			public Boolean call() {
				return Game.gameMode == mode;
			}
		});
	}

	public static void waitForScreen(final int screen) throws Exception {
		waitFor("screenId " + screen, new Callable<Boolean>() {
			public Boolean call() {
				return Game.screenKind == 2 && Game.screenId == screen;
			}
		});
	}
}
