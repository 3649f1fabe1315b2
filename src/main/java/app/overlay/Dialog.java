/*
 * Modal dialogs of the online flows, drawn alone through Game.overlay. runDialog shows a notice
 * (buttons 1) or a question (buttons 3) and returns the soft key bit chosen: 1 left/select, 2
 * right (cancel). runDialogThread shows a progress box without keys until a request thread ends.
 * Both run on the game loop thread, which waits inside them, so they repaint and read
 * Game.pressedKey themselves, as readTypedText does.
 */
package app.overlay;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Dialog {

	private final int style;
	private final String text;
	private final String title;
	private final TextRenderer font;
	private final Game game;
	private final int buttons;

	private Dialog(int style, char[] text, char[] title, TextRenderer font, Game game, int buttons) {
		this.style = style;
		this.text = new String(text);
		this.title = new String(title);
		this.font = font;
		this.game = game;
		this.buttons = buttons;
	}

	/**
	 * kind (0 notice, 1 question) changes nothing: buttons decides the keys and their labels.
	 * Shows the dialog until a key in the buttons mask is pressed and returns its bit. Other keys
	 * are consumed. If the game stops meanwhile it returns 2.
	 */
	public static int runDialog(int kind, int style, char[] text, char[] title, TextRenderer font, Game game, int buttons) {
		Dialog d = new Dialog(style, text, title, font, game, buttons);
		int result = 0;
		game.pressedKey = 0;
		game.overlay = d;
		try {
			while (result == 0) {
				if (!Game.running) {
					return 2;
				}
				game.repaint();
				game.serviceRepaints();
				int key = game.pressedKey;
				if (key != 0) {
					game.pressedKey = 0;
					result = d.buttonFor(key) & buttons;
				}
				try {
					Thread.sleep(20L);
				} catch (InterruptedException e) {
				}
			}
		} finally {
			game.overlay = null;
		}
		return result;
	}

	/**
	 * Shows text without keys while the request thread runs. Keys pressed meanwhile are dropped.
	 */
	public static void runDialogThread(char[] text, char[] title, TextRenderer font, Thread thread, Game game) {
		game.overlay = new Dialog(1, text, title, font, game, 0);
		try {
			while (thread.isAlive()) {
				game.repaint();
				game.serviceRepaints();
				try {
					Thread.sleep(50L);
				} catch (InterruptedException e) {
				}
			}
		} finally {
			game.overlay = null;
			game.pressedKey = 0;
		}
	}

	/**
	 * Left soft key and select give 1, the right soft key 2, anything else 0 (as readInput maps
	 * them).
	 */
	private int buttonFor(int key) {
		if (Math.abs(key) == 6) {
			return 1;
		}
		if (Math.abs(key) == 7) {
			return 2;
		}
		if (key == Canvas.KEY_NUM5) {
			return 1;
		}
		try {
			if (game.getGameAction(key) == Canvas.FIRE) {
				return 1;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Draws the whole frame: black screen, title on top, the text on an orange panel in the middle
	 * and the soft key labels of the buttons mask.
	 */
	public void paint(Graphics g) {
		g.setClip(0, 0, Game.WIDTH, Game.HEIGHT);
		g.setColor(0);
		g.fillRect(0, 0, Game.WIDTH, Game.HEIGHT);
		font.setStyle(0);
		font.drawTextBox(g, title, 0, 3, Game.WIDTH, 20, 3);
		int h = font.wrappedHeight(text, 150) + 16;
		if (h < 60) {
			h = 60;
		}
		if (h > 170) {
			h = 170;
		}
		int y = (Game.HEIGHT - h) / 2;
		Game.drawPanel(g, 8, y, 160, h);
		font.setStyle(style);
		font.drawTextBox(g, text, 13, y + 8, 150, h - 16, 3);
		game.drawSoftKeys(g, buttons);
	}
}
