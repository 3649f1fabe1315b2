/*
 * A stand-in for the Nokia UI API's DirectUtils, written from its callers in this game (AnimSprite,
 * ResourceLoader): only the members they use. Drawing goes through MIDP 2.0 Graphics, with a
 * manipulation turned into the matching Sprite transform for drawRegion.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

	public static DirectGraphics getDirectGraphics(Graphics g) {
		return new Direct(g);
	}

	public static Image createImage(byte[] data, int offset, int length) {
		return Image.createImage(data, offset, length);
	}

	/*
	 * Sprite transform for a manipulation. Rows: no flip, FLIP_HORIZONTAL, FLIP_VERTICAL, both;
	 * columns: rotation 0, 90, 180, 270 counter-clockwise (Sprite rotates clockwise).
	 */
	private static final int[][] TRANSFORMS = {
			{ Sprite.TRANS_NONE, Sprite.TRANS_ROT270, Sprite.TRANS_ROT180, Sprite.TRANS_ROT90 },
			{ Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270 },
			{ Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90 },
			{ Sprite.TRANS_ROT180, Sprite.TRANS_ROT90, Sprite.TRANS_NONE, Sprite.TRANS_ROT270 } };

	static int transform(int manipulation) {
		int flips = ((manipulation & DirectGraphics.FLIP_HORIZONTAL) != 0 ? 1 : 0)
				| ((manipulation & DirectGraphics.FLIP_VERTICAL) != 0 ? 2 : 0);
		return TRANSFORMS[flips][(manipulation & 0x1FF) / 90 % 4];
	}

	private static final class Direct implements DirectGraphics {
		private final Graphics g;

		Direct(Graphics g) {
			this.g = g;
		}

		public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
			int t = transform(manipulation);
			if (t == Sprite.TRANS_NONE) {
				g.drawImage(img, x, y, anchor);
			} else {
				g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), t, x, y,
						anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
			}
		}

		public void drawPixels(int[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
				int width, int height, int manipulation, int format) {
			int t = transform(manipulation);
			if (t == Sprite.TRANS_NONE) {
				g.drawRGB(pixels, offset, scanlength, x, y, width, height, transparency);
				return;
			}
			int[] copy = new int[width * height];
			for (int row = 0; row < height; row++) {
				System.arraycopy(pixels, offset + row * scanlength, copy, row * width, width);
			}
			Image img = Image.createRGBImage(copy, width, height, transparency);
			g.drawRegion(img, 0, 0, width, height, t, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
