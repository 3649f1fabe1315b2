/*
 * A stand-in for the Nokia UI API's DirectGraphics, written from its callers in this game (AnimSprite
 * and Game.toManipulation): only the members they use, with the Nokia values. DirectUtils gives the
 * working implementation over MIDP 2.0 Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

	int FLIP_HORIZONTAL = 0x2000;
	int FLIP_VERTICAL = 0x4000;
	int TYPE_INT_8888_ARGB = 8888;

	/*
	 * manipulation: FLIP_* flags plus a counter-clockwise rotation in degrees (0, 90, 180, 270).
	 */
	void drawImage(Image img, int x, int y, int anchor, int manipulation);

	/*
	 * Only TYPE_INT_8888_ARGB pixels.
	 */
	void drawPixels(int[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width,
			int height, int manipulation, int format);
}
