/*
 * Loads a set of sprite frames from a byte array, rebuilding each frame as an image, and draws
 * them singly, as multi-frame sequences, or as timed animations. The constructor reads, in this
 * order, the frame sizes, a shared header, palette and trailer, the frame bodies, any transformed
 * copies, the sequence table and the animation timing table. Sequences are runs of three-field
 * entries (frame, x, y) in seqData. Animations are runs of three-byte steps (sequence, duration,
 * flags) in timeData, timed against per-animation start times in startTime. drawPixelFrame draws
 * from pixel runs instead of the decoded images only when directDraw is false.
 */
package app.overlay;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * AnimSprite represents a sprite set and contains many sprites in it.
 * It provides:<br>
 * - Loading sprites from a data array<br>
 * - Sprite animation(playing sequences of sprite frame)<br>
 * - Getting info about sprites(width, height)<br>
 * - Transformation and animation of sprites
 */

public final class AnimSprite {

    /**
     * seqStart[s]..seqStart[s+1] and timeStart[a]..timeStart[a+1] are field offsets, already
     * multiplied by 3, into seqData and timeData. startTime holds each animation's start in
     * milliseconds, with 0 meaning not started.
     */
    public short[] seqStart, timeStart;      public short animationCount;      public long[] startTime;
    /**
     * frames has frameCount << 1 slots: decoded frames in the first half, and the transformed copy
     * of frame n at n + frameCount.
     */
    public byte[] seqData,  timeData;       public int frameCount;                  public Image[] frames;
    /**
     * Set by selectFrame when a non-looping animation has run past its total duration.
     */
    public boolean ended;
     /**
      * Total duration of each animation in 10 ms ticks, the sum of its steps' duration bytes.
      */
     public int[] timeCount;

     /**
      * CRC-32 lookup table, built on the first crc32 call and shared by all instances.
      */
     private static int[] crcTable;


    /**
     * Prebuilt ARGB pixels per frame and level, indexed frame + level * frameCount, used when
     * usePixelTable is set.
     */
    public int[][] pixelTables;         
    public int animation = 0;
    /**
     * Step index within the animation last timed by selectFrame, returned by drawFrame while it
     * has not ended.
     */
    public int currentFrame;
    public boolean usePixelTable = false;
 
    /** Variables of compressed sprites */
    public byte[] frameSize;
    /**
     * Run bytes of frame j lie in runData from runStart[j] up to runStart[j + 1].
     */
    public byte[] runData;
    public int[] runStart;
    public boolean directDraw = true;
    /**
     * Colours per level: the colour for palette index p at level L is pixelIndex[p + L *
     * pixelStride].
     */
    public int[] pixelIndex;         
    public byte maxLevel;
    public byte level=0;                      
    public int pixelStride;
    public byte[] transSprite;
    /**
     * When set, every seqData field takes two big-endian bytes instead of one.
     */
    public boolean wideIndex;
    /**
     * A run byte splits into a palette index (byte & runMask) and a length minus one (unsigned
     * byte >>> runShift).
     */
    public byte runShift;
    public int runMask;


    
   
    /**
     * Constructs AnimSprite.
     * @param data The sprite set data.
     * @param offset The data offset.
     * @param keep Not used.
     */
    public AnimSprite(byte[] data, int offset, boolean keep) {
        // Any exception while reading is printed and stops construction, leaving only the fields
        // read so far filled in.
        try {
            ByteArrayInputStream inpStr = new ByteArrayInputStream(data);
            DataInputStream inpDataStr = new DataInputStream(inpStr);
            // The header block is at offset bytes from the start of data.
            inpDataStr.skip(offset);

           
            // Only version 1 carries a wideIndex flag byte; any other version keeps narrow
            // one-byte fields.
            byte version = inpDataStr.readByte();
            if (version == 1) wideIndex = inpDataStr.readByte() == 1;

            frameCount = inpDataStr.readShort();

            // Width and height bytes are kept in pairs: frame i has its width at 2i and its height
            // at 2i + 1.
            frameSize = new byte[frameCount << 1];
            for (int i = 0; i < frameCount; ++i) {
                frameSize[i << 1] = inpDataStr.readByte();
                frameSize[(i << 1) + 1] = inpDataStr.readByte();
            }

            frames = new Image[frameCount << 1];

            // Each block is preceded by its length as a 4-byte int.
            byte[] header = new byte[inpDataStr.readInt()];
            inpDataStr.read(header);
            byte[] palette = new byte[inpDataStr.readInt()];
            inpDataStr.read(palette);
            byte[] trailer = new byte[inpDataStr.readInt()];
            inpDataStr.read(trailer);

            // One buffer is shared by all frames: header and palette are copied in once, and
            // readFrame overwrites the body and trailer region for each frame. The extra int read
            // here gives the body room, so it must cover the largest frame body.
            byte[] due = new byte[inpDataStr.readInt() + header.length + palette.length + trailer.length];
            System.arraycopy(header, 0, due, 0, header.length);
            System.arraycopy(palette, 0, due, header.length, palette.length);

            for (int i = 0; i < frameCount; ++i) {
                // Sizes are masked with 255 so that bytes above 127 read as 128..255 and not as
                // negative values.
                frames[i] = readFrame(inpDataStr, due, header, palette, trailer, frameSize[i << 1] & 255, 255 & frameSize[(i << 1) + 1]);
            }
            //transform sprites

            int transformCount = 255 & inpDataStr.readByte();
            // Each transformed frame gets the size of the frame it copies and is stored after the
            // plain frames.
            for (int i = 0; i < transformCount; ++i) {
                int index = 255 & inpDataStr.readByte();
                frames[index + frameCount] = readFrame(inpDataStr, due, header, palette, trailer, frameWidth(index), frameHeight(index));
            }
            
            short frameSequenceCount = inpDataStr.readShort();
            seqStart = new short[frameSequenceCount + 1];
            seqStart[0] = 0;

            int i = 0;
            for (; i < frameSequenceCount; ++i) {
                // Stored values are cumulative entry counts; times 3 they become field offsets.
                // For example, counts 2 and 5 give seqStart {0, 6, 15}, so sequence 1 spans fields
                // 6..14 (entries 2, 3 and 4).
                seqStart[i + 1] = (short)(inpDataStr.readShort() * 3);
            }
            // With wideIndex every field takes two bytes.
            seqData = new byte[wideIndex ? seqStart[i] << 1 : seqStart[i]];

            // One flag byte per sequence entry, plus one, read by drawSequence at field index / 3.
            transSprite = new byte[seqStart[i] / 3 + 1];
            for (int j = 0; j < transSprite.length; ++j){
                transSprite[j] = 0;
            }
            // After the loop, i equals frameSequenceCount, so seqStart[i] is the total field
            // count.
            inpDataStr.read(seqData);

            
            animationCount = inpDataStr.readShort();
            startTime = new long[animationCount + 1];
            timeStart = new short[animationCount + 1];
            timeStart[0] = 0;

            for (i = 0; i < animationCount; ++i) {
                // These are also cumulative step counts times 3, giving byte offsets into
                // timeData.
                timeStart[i + 1] = (short)(inpDataStr.readShort() * 3);
            }
            timeData = new byte[timeStart[i]];
            inpDataStr.read(timeData);
            timeCount = new int[timeStart.length - 1];

            // Byte 1 of each step is its duration. For example, durations 5, 10 and 5 give a
            // timeCount of 20 ticks, that is 200 ms.
            for (i = 0; i < timeCount.length; ++i) {
                timeCount[i] = 0;
                int j = (timeStart[i + 1] - timeStart[i]) / 3;
                for (int k = 0; k < j; k++) {
                    timeCount[i] += timeData[timeStart[i] + k * 3 + 1] & 255;
                }
            }

            // With maxLevel at 1, setVariant only accepts values below 1.
            maxLevel = 1;
            level = 0;
            // The temporary header, palette, trailer and buffer arrays are no longer referenced
            // after this point.
            System.gc();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a frame into an image
     * @param dataInputStream Source for reading frame
     * @param imageByteData Buffer for the frame image data
     * @param header Frame header
     * @param palette Palette
     * @param trailer Frame trailer
     * @param width Frame width
     * @param height Frame height
     * @return Created frame image
     * @throws IOException If an I/O error occurs
     */
    private static Image readFrame(DataInputStream dataInputStream, byte[] imageByteData, byte[] header, byte[] palette, byte[] trailer, int width, int height) throws IOException {
        // The frame body goes right after the header and palette. The trailer follows the body, so
        // the image spans k + l + trailer.length bytes.
        int k = header.length + palette.length;
        int l = dataInputStream.readInt();
        dataInputStream.read(imageByteData, k, l);

        System.arraycopy(trailer, 0, imageByteData, k + l, trailer.length);
        // patch the frame size into the image header and recompute its checksum
        AnimSprite.writeInt(width, imageByteData, 0x10);
        AnimSprite.writeInt(height, imageByteData, 0x14);
        long crc = crc32(imageByteData, 0xc, 0x11);
        AnimSprite.writeInt((int)crc, imageByteData, 0x1d);
        // The image is decoded before this method returns, because the next call overwrites the
        // same shared buffer.
        return Image.createImage(imageByteData, 0, k + l + trailer.length);
    }
   

   
    /**
     * frame + frameCount selects the transformed copy of a frame. This always draws the
     * decoded image.
     */
    private void drawFrame(Graphics gc, int frame, final int x, final int y, final short directions) {
        // Draws through the Nokia DirectGraphics API so that Game.toManipulation(directions) can
        // apply the flip or rotation flags.
        DirectUtils.getDirectGraphics(gc).drawImage(frames[frame], x, y, Graphics.TOP | Graphics.LEFT, Game.toManipulation(directions));
    }

    /**
     * Expands frame j's runs into an ARGB array of width * height pixels, filled left to right and
     * row by row. For example, with runShift 4 and runMask 15, byte 0x35 gives palette index 5 and
     * length 4. Adding 1 to the length keeps every run at least one pixel long.
     */
    private int[] buildPixels(int j, int level) {
        int pos = 0;
        int pixels[] = new int[frameWidth(j) * frameHeight(j)];

        for (int i = runStart[j]; i < runStart[j + 1]; ++i) {
            int ptr = runMask & runData[i];
            int len = ((255 & runData[i]) >>> runShift) + 1;
            fillRun(pixelIndex[ptr + level * pixelStride], pixels, pos, len);
            pos += len;
        }
        return pixels;
    }


    /**
     * Sets the level used to draw frames; values not below maxLevel are ignored
     * @param i New level to draw
     */
    public final void setVariant(int i) {
        // Out-of-range requests keep the previous level.
        if (i >= maxLevel) return;
        level = (byte)i;
    }

    /**
     * Selects the graphic set; the images are all decoded in the constructor, so nothing is left
     * to do.
     */
    public final void selectSet(int set) {
    }

    /**
     * Marks a graphic set as loaded; nothing to do, see selectSet.
     */
    public static void setLoadedSet(int set) {
    }

    /**
     * Releases a graphic set; the images go when the callers drop their sprites.
     */
    public static void releaseSet(int set) {
    }

   
   
   
   
   

    /**
     * The same frame number indexes both frames and pixelTables, so it must stay below frameCount
     * when the pixel tables are used.
     */
    private void drawPixelFrame(Graphics gc, int frame, int posX, int posY, short directions) {
        if (directDraw) {
            drawFrame(gc, frame, posX, posY, directions);
            return;
        }
        try {
            int w = frameWidth(frame);
            int h = frameHeight(frame);
            // With pixel tables the frame is drawn from prebuilt pixels; otherwise the runs are
            // decoded again on every draw, which costs a new array each time.
            if (usePixelTable) {
                DirectUtils.getDirectGraphics(gc).drawPixels(
                        pixelTables[frame + level * frameCount], true, 0,
                        w, posX, posY, w, h, Game.toManipulation(directions),
                        DirectGraphics.TYPE_INT_8888_ARGB);
            } else {
                DirectUtils.getDirectGraphics(gc).drawPixels(
                        buildPixels(frame, level), true, 0, w, posX, posY,
                        w, h, Game.toManipulation(directions),
                        DirectGraphics.TYPE_INT_8888_ARGB);
            }
        } catch (Exception exc) {
            // Drawing errors are printed and the frame is skipped.
            exc.printStackTrace();
        }
    }

   
    /**
     * Standard CRC-32 using the reflected polynomial, with an initial value of all ones and a
     * final complement. The result is masked to an unsigned value in a long; for example, the nine
     * bytes "123456789" give 0xCBF43926.
     */
    private static long crc32(byte[] arr, int off, int len) {
        if (AnimSprite.crcTable == null) {
            AnimSprite.crcTable = new int[256];
            int i = 0;
            while (i < 256) {
                int j = i;
                int k = 8;
                while (--k >= 0) {
                    if ((j & 1) != 0) {
                        // Each table entry is its byte index shifted eight times, XORed with the
                        // polynomial whenever the low bit is set.
                        j = 0xedb88320 ^ j >>> 1;
                    }else{
                        j >>>= 1;
                    }
                }
                AnimSprite.crcTable[i] = j;
                ++i;
            }
        }
        int crc = -1;
        while (--len >= 0) {
            // Processes one byte per step: the table entry for the low byte of crc ^ data, XORed
            // with crc shifted right by eight.
            crc = AnimSprite.crcTable[(crc ^ arr[off++]) & 255] ^ crc >>> 8;
        }
        return ~crc & 0xffffffffL;
    }

    /**
     * Writes value big-endian; for example, 258 (0x00000102) becomes 0, 0, 1, 2 at off..off+3.
     */
    private static void writeInt(int value, byte[] arr, int off) {
        arr[off] = (byte)((value & 0xff000000) >> 24);
        arr[off + 1] = (byte)((value & 0xff0000) >> 16);
        arr[off + 2] = (byte)((value & 0xff00) >> 8);
        arr[off + 3] = (byte)(value & 0xff);
    }

   
    /**
     * Lengths 1 to 16 are written unrolled. A longer run writes 16 values and recurses on the
     * rest, so 37 becomes 16, then 16, then 5.
     */
    private void fillRun(int value, int[] array, int pointer, int length) {
        switch (length) {
            case 1:
                array[pointer] = value;
                return;
            case 2:
                array[pointer] = value;
                array[pointer + 1] = value;
                return;
            case 3:
                array[pointer] = value;
                array[pointer + 1] = value;
                array[pointer + 2] = value;
                return;
            case 4:
                array[pointer + 1] = value;
                array[pointer] = value;
                array[pointer + 2] = value;
                array[pointer + 3] = value;
                return;
            case 5:
                array[pointer] = value;
                array[pointer + 1] = value;
                array[pointer + 2] = value;
                array[pointer + 3] = value;
                array[pointer + 4] = value;
                return;
            case 6:
                array[pointer + 1] = value;
                array[pointer] = value;
                array[pointer + 2] = value;
                array[pointer + 3] = value;
                array[pointer + 4] = value;
                array[pointer + 5] = value;
                return;
            case 7:
                array[pointer] = value;
                array[pointer + 1] = value;
                array[pointer + 2] = value;
                array[pointer + 3] = value;
                array[pointer + 4] = value;
                array[pointer + 5] = value;
                array[pointer + 6] = value;
                return;
            case 8:
                array[pointer] = value;
                array[pointer + 1] = value;
                array[pointer + 2] = value;
                array[pointer + 3] = value;
                array[pointer + 4] = value;
                array[pointer + 5] = value;
                array[pointer + 6] = value;
                array[pointer + 7] = value;
                return;
            case 9:
                array[pointer] = value;
                array[pointer + 1] = value;
                array[pointer + 2] = value;
                array[pointer + 3] = value;
                array[pointer + 4] = value;
                array[pointer + 5] = value;
                array[pointer + 6] = value;
                array[pointer + 7] = value;
                array[pointer + 8] = value;
                return;
            case 10:
                array[pointer] = value;
                array[pointer + 1] = value;
                array[pointer + 2] = value;
                array[pointer + 3] = value;
                array[pointer + 4] = value;
                array[pointer + 5] = value;
                array[pointer + 6] = value;
                array[pointer + 7] = value;
                array[pointer + 8] = value;
                array[pointer + 9] = value;
                return;
            case 11:
                array[pointer] = value;
                array[pointer + 1] = value;
                array[pointer + 2] = value;
                array[pointer + 3] = value;
                array[pointer + 4] = value;
                array[pointer + 5] = value;
                array[pointer + 6] = value;
                array[pointer + 7] = value;
                array[pointer + 8] = value;
                array[pointer + 9] = value;
                array[pointer + 10] = value;
                return;
            case 12:
                array[pointer] = value;
                array[pointer + 1] = value;
                array[pointer + 2] = value;
                array[pointer + 3] = value;
                array[pointer + 4] = value;
                array[pointer + 5] = value;
                array[pointer + 6] = value;
                array[pointer + 7] = value;
                array[pointer + 8] = value;
                array[pointer + 9] = value;
                array[pointer + 10] = value;
                array[pointer + 11] = value;
                return;
            case 13:
                array[pointer] = value;
                array[pointer + 1] = value;
                array[pointer + 2] = value;
                array[pointer + 3] = value;
                array[pointer + 4] = value;
                array[pointer + 5] = value;
                array[pointer + 6] = value;
                array[pointer + 7] = value;
                array[pointer + 8] = value;
                array[pointer + 9] = value;
                array[pointer + 10] = value;
                array[pointer + 11] = value;
                array[pointer + 12] = value;
                return;
            case 14:
                array[pointer] = value;
                array[pointer + 1] = value;
                array[pointer + 2] = value;
                array[pointer + 3] = value;
                array[pointer + 4] = value;
                array[pointer + 5] = value;
                array[pointer + 6] = value;
                array[pointer + 7] = value;
                array[pointer + 8] = value;
                array[pointer + 9] = value;
                array[pointer + 10] = value;
                array[pointer + 11] = value;
                array[pointer + 12] = value;
                array[pointer + 13] = value;
                return;
            case 15:
                array[pointer] = value;
                array[pointer + 1] = value;
                array[pointer + 2] = value;
                array[pointer + 3] = value;
                array[pointer + 4] = value;
                array[pointer + 5] = value;
                array[pointer + 6] = value;
                array[pointer + 7] = value;
                array[pointer + 8] = value;
                array[pointer + 9] = value;
                array[pointer + 10] = value;
                array[pointer + 11] = value;
                array[pointer + 12] = value;
                array[pointer + 13] = value;
                array[pointer + 14] = value;
                return;
            case 16:
                array[pointer] = value;
                array[pointer + 1] = value;
                array[pointer + 2] = value;
                array[pointer + 3] = value;
                array[pointer + 4] = value;
                array[pointer + 5] = value;
                array[pointer + 6] = value;
                array[pointer + 7] = value;
                array[pointer + 8] = value;
                array[pointer + 9] = value;
                array[pointer + 10] = value;
                array[pointer + 11] = value;
                array[pointer + 12] = value;
                array[pointer + 13] = value;
                array[pointer + 14] = value;
                array[pointer + 15] = value;
                return;
        }
        fillRun(value, array, pointer, 16);
        fillRun(value, array, pointer + 16, length - 16);
    }

    /**
     * Frame sizes are bytes read as 0..255, with or without wideIndex.
     */
    private int frameWidth(int index) {
        return 0xff & frameSize[index << 1];
    }

    /**
     * The height is the odd byte of frame index's pair in frameSize.
     */
    private int frameHeight(int index) {
        return 0xff & frameSize[(index << 1) + 1];
    }


   
    /**
     * Returns the width of the box bounding all entries of sequence i: the smallest x offset to
     * the largest x offset plus frame width. For example, entries at x -4 (width 10) and x 2
     * (width 12) give 14 - (-4) = 18.
     */
    public final int getFrameWidth(int i) {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        int j = seqStart[i + 1];
        i = seqStart[i];
        while (i < j) {
            int k = readCoord(seqData, i + 1);
            int l = frameWidth(readUnsigned(seqData, i));
            min = Math.min(min, k);
            max = Math.max(max, k + l);
            i += 3;
        }
        return max - min;
    }

   
    /**
     * Reads a signed coordinate. In wide mode, field off lies at byte 2 * off and the high byte
     * keeps its sign, so bytes 0xFF 0xFE give -2.
     */
    private int readCoord(byte[] arr, int off) {
        if (wideIndex) {
            off <<= 1;
            return arr[off] << 8 | arr[off + 1] & 0xff;
        }
        return arr[off];
    }

    /**
     * Reads a field as unsigned: 0..255 narrow, 0..65535 wide.
     */
    private int readUnsigned(byte[] arr, int off) {
        if (wideIndex) {
            off <<= 1;
            return (0xff & arr[off]) << 8 | 0xff & arr[off + 1];
        }
        return 0xff & arr[off];
    }


  
    /**
     * Same as getFrameWidth, using y offsets and frame heights.
     */
    public final int getFrameHeight(int i) {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        int j = seqStart[i + 1];
        i = seqStart[i];
        while (i < j) {
            int k = readCoord(seqData, i + 2);
            int l = frameHeight(readUnsigned(seqData, i));
            min = Math.min(min, k);
            max = Math.max(max, k + l);
            i += 3;
        }
        return max - min;
    }

    // draw static sequence of frames
    public final void drawSequence(Graphics gc, int seq, int posX, int posY, byte directions) {
        // The first field of each entry is the frame index, and the next two are x and y offsets
        // from posX and posY.
        int i = seqStart[seq];
        int j = seqStart[seq + 1];
        while (i < j) {
            int k = readCoord(seqData, i);
            // The entry's flip flag from transSprite, XOR-combined with the caller's flags.
            byte dir = (byte)(transSprite[i / 3] ^ directions);
            drawPixelFrame(gc, k,
                    posX + readCoord(seqData, i + 1),
                    posY + readCoord(seqData, i + 2),
                    dir);
            i += 3;
        }
    }

   
    /**
     * Draws the current step's sequence using only the caller's flags; the step's own flag byte is
     * not applied.
     */
    public final void drawAnimated(Graphics gc, int seq, int posX, int posY, byte directions) {
        if (seq >= startTime.length) {
            return;
        }
        // selectFrame returns the step's offset in timeData, and byte 0 there is the sequence to
        // draw.
        int index = selectFrame(seq, System.currentTimeMillis(), false);

        drawFrameSet(gc, timeData[index] & 0xff, posX, posY, directions);
    }

    /**
     * Draws decoded images directly with the caller's flags, without checking directDraw or
     * transSprite.
     */
    private void drawFrameSet(Graphics gc, int seq, int posX, int posY, byte directions) {
        // Walks sequence seq in steps of three fields, the same way drawSequence does.
        int i = seqStart[seq];
        int j = seqStart[seq + 1];
        while (i < j) {
            drawFrame(gc, readCoord(seqData, i),
                    posX + readCoord(seqData, i + 1),
                    posY + readCoord(seqData, i + 2),
                    directions);
            i += 3;
        }
    }

    private int drawAnimatedFrame(Graphics gc, int seq, long sysTime, int posX, int posY, byte directions, boolean loop) {
        int frameIndex = selectFrame(seq, sysTime, loop);
        // The step's flag byte is XORed with the caller's flags, and drawSequence XORs each
        // entry's flag on top of that.
        byte flipCode = (byte)(timeData[frameIndex + 2] ^ directions);
        drawSequence(gc, timeData[frameIndex] & 255, posX, posY, flipCode);

        // Clearing the start time makes the next call start this animation over from step 0.
        if (ended) startTime[seq] = 0;
        return ended ? -1 : currentFrame;
    }
  
    /**
     * Returns the step index, or -1 once a non-looping animation has finished.
     */
    public final int drawFrame(Graphics gc, int seq, long sysTime, int posX, int posY, boolean loop) {
        return drawAnimatedFrame(gc, seq, sysTime, posX, posY, (byte)0, loop);
    }


    
    /**
     * Returns the timeData offset of the current step and sets ended and currentFrame as side
     * effects. Timing uses the system clock.
     */
    private int selectFrame(int seq, long sysTime, boolean loop) {
        // The first call for an animation records the clock, so that call shows step 0.
        if (startTime[seq] == 0L)
            startTime[seq] = System.currentTimeMillis();

        long delay = System.currentTimeMillis() - startTime[seq];
        ended = false;

        // Durations are counted in 10 ms ticks.
        delay /= 10;

        // A looping animation wraps its elapsed time into 0 up to timeCount - 1. A finished one is
        // pinned to its full length, which lands on the last step.
        if (loop) {
            delay %= timeCount[seq];
        } else if (delay >= timeCount[seq]) {
            ended = true;
            startTime[seq] = 0;
            delay = timeCount[seq];
        }

        int frameIndex = 0;
        int totalLength = 0;
        // Adds step durations until the total reaches the elapsed time. With durations 5, 10 and
        // 5, a delay of 12 stops at step 1 (5, then 15), a delay of 0 stays at step 0, and a delay
        // of 20 reaches step 2.
        while (true) {
            if (totalLength >= delay)
                break;

            
            totalLength += timeData[timeStart[seq] + frameIndex * 3 + 1] & 255;

            if (totalLength >= delay)
                break;
            ++frameIndex;
        }

        currentFrame = frameIndex;
        // Returns the byte offset of the chosen step, where byte 0 is its sequence, byte 1 its
        // duration and byte 2 its flags.
        return timeStart[seq] + frameIndex * 3;
    }

   
}
