package app.overlay;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sprite data as AnimSprite reads it, on the real phone: animation steps longer than 127 ticks,
 * the flip flags of an animation step, and version-1 data with two-byte fields (wideIndex).
 */
public class SpriteTest {
	@BeforeClass
	public static void toTheMenu() throws Exception {
		QuickPlayTest.toTheMenu();
	}

	/**
	 * Builds sprite data: frames {width, height, left half colour, right half colour} as PNG chunks
	 * behind one shared signature and header, sequences of {frame, x, y} entries and animations of
	 * {sequence, ticks, flip} steps.
	 */
	static AnimSprite sprite(boolean wide, int[][] frames, int[][] seqs, int[][] anims) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(1);
		out.writeByte(wide ? 1 : 0);
		out.writeShort(frames.length);
		byte[][] pngs = new byte[frames.length][];
		for (int i = 0; i < frames.length; i++) {
			int[] f = frames[i];
			BufferedImage img = new BufferedImage(f[0], f[1], BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < f[0]; x++) {
				for (int y = 0; y < f[1]; y++) {
					img.setRGB(x, y, x < f[0] / 2 ? f[2] : f[3]);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			pngs[i] = png.toByteArray();
			out.writeByte(f[0]);
			out.writeByte(f[1]);
		}
		// Header: the signature and IHDR; no palette; trailer: IEND; then the largest frame's data.
		out.writeInt(33);
		out.write(pngs[0], 0, 33);
		out.writeInt(0);
		out.writeInt(12);
		out.write(pngs[0], pngs[0].length - 12, 12);
		out.writeInt(1000);
		for (byte[] png : pngs) {
			out.writeInt(png.length - 45);
			out.write(png, 33, png.length - 45);
		}
		out.writeByte(0);
		writeRecords(out, seqs, wide);
		writeRecords(out, anims, false);
		return new AnimSprite(bytes.toByteArray(), 0, false);
	}

	private static void writeRecords(DataOutputStream out, int[][] records, boolean wide) throws Exception {
		out.writeShort(records.length);
		int entries = 0;
		for (int[] r : records) {
			out.writeShort(entries += r.length / 3);
		}
		for (int[] r : records) {
			for (int v : r) {
				if (wide) {
					out.writeShort(v);
				} else {
					out.writeByte(v);
				}
			}
		}
	}

	static final int RED = 0xff0000, BLUE = 0x0000ff;

	@Test
	public void longStepsAndFlippedSteps() throws Exception {
		// A step of 200 ticks (2 s), then one of 10 flipped left to right: a fresh animation that
		// does not loop is on its first step, not ended.
		AnimSprite s = sprite(false, new int[][] { { 2, 1, RED, BLUE } }, new int[][] { { 0, 0, 0 } },
				new int[][] { { 0, 200, 0, 0, 10, 1 }, { 0, 10, 1 } });
		Image img = Image.createImage(2, 1);
		assertEquals(0, s.drawFrame(img.getGraphics(), 0, System.currentTimeMillis(), 0, 0, false));
		int[] rgb = new int[2];
		img.getRGB(rgb, 0, 2, 0, 0, 2, 1);
		assertEquals(RED, rgb[0] & 0xffffff);
		// The step's flip flag mirrors the frame.
		s.drawFrame(img.getGraphics(), 1, System.currentTimeMillis(), 0, 0, true);
		img.getRGB(rgb, 0, 2, 0, 0, 2, 1);
		assertEquals(BLUE, rgb[0] & 0xffffff);
		assertEquals(RED, rgb[1] & 0xffffff);
	}

	@Test
	public void wideFieldsHoldFrameIndexesAndCoordinatesPast127() throws Exception {
		// 130 frames, so frame 129 needs the second byte; it is 20 x 3, the others 1 x 1.
		int[][] frames = new int[130][];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = new int[] { 1, 1, RED, RED };
		}
		frames[129] = new int[] { 20, 3, RED, BLUE };
		AnimSprite s = sprite(true, frames, new int[][] { { 129, 200, 0, 0, 0, -3 } }, new int[][] { { 0, 10, 0 } });
		// x from 0 to 200 + 20, y from -3 to 0 + 3.
		assertEquals(220, s.getFrameWidth(0));
		assertEquals(6, s.getFrameHeight(0));
	}
}
