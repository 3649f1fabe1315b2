/*
 * Draws text with a bitmap font. parse reads single header bytes (line height, line spacing, space
 * width), a four-byte glyph count and a table of char and glyph-id pairs, and hands the remaining
 * bytes to AnimSprite as the glyph images. The table is sorted by char so findGlyph can
 * binary-search it. drawText places one unwrapped string at an anchor, while drawTextBox wraps
 * with wrapText into entries of first index, last index and pixel width, then draws as many lines
 * as fit the box height.
 */
package app.overlay;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
  
  public AnimSprite sprites;
  public int lineHeight;
  public int lineSpacing;
  public int charSpacing;
  public int    spaceWidth;
  private char[]  chars;
  
  private short[] glyphIds;
  
  public static TextRenderer load(byte[] data) {
    return TextRenderer.parse(data, null, true, 0);
  }
  
  private static TextRenderer parse(byte[] data, int[] compData, boolean compressed, int transKey) {
    TextRenderer font = new TextRenderer();
    // cursor counts the bytes read so far, so that AnimSprite starts right after the glyph table;
    // with 3 glyphs it ends at 5 + 4 + 3 * 4 = 21.
    int cursor = 0;
    try {
      DataInputStream inputStream =
        new DataInputStream(new ByteArrayInputStream(data));
      
      inputStream.readByte();
      cursor += 1;
      
      font.lineHeight = inputStream.readByte();
      cursor += 1;
      
      font.lineSpacing = inputStream.readByte();
      // A spacing below 2 from the file is raised to 2.
      if(font.lineSpacing < 2) font.lineSpacing = 2;
      cursor += 1;
      
      inputStream.readByte();
      // The spacing byte in the file is read past; charSpacing starts at 0, so glyphs sit edge to
      // edge.
      font.charSpacing = 0;
      cursor += 1;
      
      font.spaceWidth = inputStream.readByte();
      cursor += 1;
      
      int glyphCount = Game.readInt(inputStream);
      cursor += 4;
      
      font.chars = new char[glyphCount];
      font.glyphIds = new short[glyphCount];
      
      for(int idx = 0; idx < glyphCount; idx++) {
        font.chars[idx] = inputStream.readChar();
        cursor += 2;
        
        font.glyphIds[idx] = Game.readShort(inputStream);
        cursor += 2;
      }
      
      // the glyph images follow the header at the current offset
      font.sprites = new AnimSprite(data, cursor, false);
      
      font.sprites.selectSet(1);
      // Sorting has to happen before any lookup, since findGlyph is a binary search over chars.
      font.sortGlyphs();
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return font;
  }
  
  private void sortGlyphs() {
    this.quickSort(0, this.chars.length - 1);
  }
  
  /**
   * Partitions around the middle char and swaps chars and glyphIds together, so each char keeps
   * its own glyph id; the i < high and j > low checks keep the scans inside the range.
   */
  private void quickSort(int low, int high) {
    int i = low, j = high;
    
    char pivotChar = this.chars[(low + high) / 2];
    
    while (true) {
      while (this.chars[i] < pivotChar && i < high)
        i++;
      while (pivotChar < this.chars[j] && j > low)
        j--;
      
      if (i <= j) {
        char currentChar = this.chars[i];
        short currentGlyph = this.glyphIds[i];
        
        this.chars[i] = this.chars[j];
        this.glyphIds[i] = this.glyphIds[j];
        
        this.chars[j] = currentChar;
        this.glyphIds[j] = currentGlyph;
        
        i++;
        j--;
      }
      
      if (i <= j)
        continue;
      if (low < j)
        quickSort(low, j);
      if (i < high)
        quickSort(i, high);
      break;
    }
  }
  
  public final void setStyle(int variant) {
    this.sprites.setVariant(variant);
  }
  
  public final short[][] drawTextBox(Graphics g, String str, int x, int y,
                                     int maxWidth, int maxHeight, int flag) {
    return this.drawWrappedChars(g, str.toCharArray(), x, y, maxWidth, maxHeight, flag);
  }
  
  private int countLines(String str, int lineWidth) {
    return wrapText(str.toCharArray(), lineWidth).length;
  }
  
  public final short[][] drawWrappedChars(Graphics g, char[] chars, int x, int y,
                                          int maxWidth, int maxHeight, int flag) {
    short[][] lines = this.wrapText(chars, maxWidth);
    this.wrapAndDraw(g, chars, x, y, maxWidth, maxHeight, flag, lines);
    return lines;
  }
  
  /**
   * Counts lineSpacing after every line, the last one included: 3 lines with lineHeight 10 and
   * lineSpacing 2 give 36.
   */
  public final int wrappedHeight(String str, int maxWidth) {
    return countLines(str, maxWidth) * (lineHeight + lineSpacing);
  }
  
  public final int drawText(Graphics g, String str, int x, int y, int flags) {
    return this.drawChars(g, str.toCharArray(), x, y, flags);
  }
  
  private int drawChars(Graphics g, char[] chars, int x, int y, int flags) {
    // y moves for the vertical anchor: TOP adds lineHeight, BOTTOM subtracts lineSpacing, VCENTER
    // adds half of lineHeight.
    if((flags & Graphics.TOP) != 0)
      y += this.lineHeight;
    else if((flags & Graphics.BOTTOM) != 0)
      y -= this.lineSpacing;
    else if((flags & Graphics.VCENTER) != 0)
      y += this.lineHeight / 2;
    
    int totalWidth = 0;
    if((flags & Graphics.RIGHT) != 0) {
      totalWidth = this.measureChars(chars);
      x -= totalWidth;
    }
    else if((flags & Graphics.HCENTER) != 0) {
      totalWidth = this.measureChars(chars);
      x -= totalWidth / 2;
    }
    
    // Unmeasured, left-anchored text has its width summed while drawing; measured text advances x
    // instead and returns the measured width.
    if(totalWidth == 0) {
      for(int idx = 0; idx < chars.length; idx++)
        totalWidth += this.drawGlyph(g, chars[idx], x + totalWidth, y)
            + this.charSpacing;
    } else {
      for(int idx = 0; idx < chars.length; idx++)
        x += this.drawGlyph(g, chars[idx], x, y) + this.charSpacing;
    }
    
    return totalWidth;
  }
  
  public final void drawLines(Graphics pGraphics, char[] pChars, short[][] pLines,
                              int pX, int pY, int pSize, int pFlags, int pStartLine, int pMaxLines) {
    // Draws lines from pStartLine on, at most pMaxLines and never past the table's end, starting
    // one lineHeight below pY; lines of width 0 are skipped but still take their row.
    int lastLine = pStartLine + pMaxLines;
    
    if(lastLine > pLines.length)
      lastLine = pLines.length;
    
    int lineY = pY + this.lineHeight;
    
    if((pFlags & Graphics.RIGHT) != 0)
      pX += pSize;
    else if((pFlags & Graphics.HCENTER) != 0)
      pX += pSize / 2;
    
    for(int line = pStartLine; line < lastLine; line++) {
      if(pLines[line][2] != 0)
        this.drawLine(pGraphics, pChars, pX, lineY, pFlags, pLines[line]);
      
      lineY += this.lineSpacing + this.lineHeight;
    }
  }
  
  private short[][] wrapAndDraw(Graphics pGraphics, char[] pChars, int pX, int pY,
                                int pSize, int pMaxHeight, int pFlags, short[][] pLines) {
    // Takes as many lines as lineHeight fits into the height, one fewer when a partial line is
    // left over: 35 px at lineHeight 10 gives 3, then 2.
    int maxLines = pMaxHeight / this.lineHeight;
    if(maxLines > 1 && pMaxHeight % this.lineHeight != 0)
        maxLines--;
    
      if(pLines.length < maxLines)
          maxLines = pLines.length;
    
    // A single line needs only its height, and more lines each add lineSpacing. For VCENTER, a
    // height of 40 with lineHeight 10, lineSpacing 2 and 2 lines gives 24, so pY moves by 10 + 8.
    int totalHeight = maxLines == 1 ? maxLines * this.lineHeight : maxLines
        * (this.lineSpacing + this.lineHeight);
    
    if((pFlags & Graphics.BOTTOM) != 0)
      pY -= totalHeight;
    else if((pFlags & Graphics.VCENTER) != 0)
      pY += this.lineHeight + (pMaxHeight - totalHeight >> 1);
    else
      pY += this.lineHeight;
    
    int lineY = pY;
    
    // x goes to the box's right edge or middle; drawLine then subtracts the whole or half line
    // width.
    if((pFlags & Graphics.RIGHT) != 0)
      pX += pSize;
    else if((pFlags & Graphics.HCENTER) != 0)
      pX += pSize / 2;
    
    for(int line = 0; line < maxLines; line++) {
      if(pLines[line][2] != 0)
        this.drawLine(pGraphics, pChars, pX, lineY, pFlags, pLines[line]);
      
      lineY += this.lineSpacing + this.lineHeight;
    }
    
    return pLines;
  }
  
  private void drawLine(Graphics pGraphics, char[] pChars, int pX, int pY,
                        int pFlags, short[] pLineData) {
    if((pFlags & Graphics.RIGHT) != 0)
      pX -= pLineData[2];
    else if((pFlags & Graphics.HCENTER) != 0)
      pX -= pLineData[2] / 2;
    
    // The line's last index is inclusive, hence the + 1.
    int startChar = pLineData[0], endChar = pLineData[1] + 1;
    
    for(int idx = startChar; idx < endChar; idx++)
      pX += drawGlyph(pGraphics, pChars[idx], pX, pY) + this.charSpacing;
  }
  
  /**
   * A space is never drawn, only advanced over; a char missing from the font draws nothing and has
   * width 0.
   */
  private int drawGlyph(Graphics g, char ch, int x, int y) {
    if(ch == ' ')
      return this.spaceWidth;
    
    int glyphIdx = this.findGlyph(ch, 0, this.chars.length - 1);
    if(glyphIdx == -1)
      return 0;
    
    this.sprites.drawSequence(g, this.glyphIds[glyphIdx], x, y, (byte) 0);
    
    return this.sprites.getFrameWidth(this.glyphIds[glyphIdx]);
  }
  
  // Each line entry holds: first char index, last char index, pixel width.
  private short[][] wrapText(char[] pChars, int pMaxWidth) {
    Vector wrappedLines = new Vector();
    
    short[] currentLine = new short[3];
    currentLine[0] = 0;
    currentLine[1] = 0;
    currentLine[2] = 0;
    
    for(int pos = 0; pos < pChars.length; pos++) {
      int wordEnd = pos;
      
      int wordWidth = 0;
      
      while(wordEnd < pChars.length && pChars[wordEnd] != '\n'
          && pChars[wordEnd] != ' ') {
        wordWidth += this.charWidth(pChars[wordEnd]) + this.charSpacing;
        wordEnd++;
      }
      
      // An empty line takes the word whatever its width, so a word wider than the box gets a line
      // of its own instead of being split.
      if(currentLine[2] == 0) {
        currentLine[1] = (short) (wordEnd - 1);
        currentLine[2] += wordWidth;
      } else if((currentLine[2]) + this.spaceWidth + this.charSpacing + wordWidth < pMaxWidth) {
        currentLine[1] = (short) (wordEnd - 1);
        currentLine[2] += this.spaceWidth + this.charSpacing + wordWidth;
      } else {
        wrappedLines.addElement(currentLine);
        
        currentLine = new short[3];
        // The new line starts two past the previous line's last char, stepping over the single
        // space between them.
        currentLine[0] = (short) (((short[]) wrappedLines
            .elementAt(wrappedLines.size() - 1))[1] + 2);
        currentLine[1] = (short) (wordEnd - 1);
        currentLine[2] = (short) wordWidth;
      }
      
      // A newline closes the line even when the next word would fit; the next line starts after
      // the newline.
      if(wordEnd < pChars.length && pChars[wordEnd] == '\n') {
        wrappedLines.addElement(currentLine);
        
        currentLine = new short[3];
        currentLine[0] = (short) (wordEnd + 1);
        currentLine[1] = (short) (wordEnd + 1);
        currentLine[2] = 0;
      }
      
      pos = wordEnd;
    }
    
    if(currentLine[0] > pChars.length - 1)
        currentLine[0] = (short) (pChars.length - 1);
    
    if(currentLine[1] > pChars.length - 1)
        currentLine[1] = (short) (pChars.length - 1);
    
    if(currentLine[0] < 0)
      currentLine[0] = 0;
    
    if(currentLine[1] < 0)
      currentLine[1] = 0;
    
    wrappedLines.addElement(currentLine);
    
    short[][] lineArray = new short[wrappedLines.size()][];
    
    for(int lineIdx = 0; lineIdx < wrappedLines.size(); lineIdx++) {
      short[] entry = (short[]) wrappedLines.elementAt(lineIdx);
      
      lineArray[lineIdx] = new short[3];
      lineArray[lineIdx][0] = entry[0];
      lineArray[lineIdx][1] = entry[1];
      // Each char added charSpacing after itself, so one is taken off the end to get the visible
      // width.
      lineArray[lineIdx][2] = (short) (entry[2] >= this.charSpacing ? entry[2] - this.charSpacing
          : 0);
    }
    
    return lineArray;
  }
  
  private int measureChars(char[] chars) {
    // charSpacing is counted only between chars, n - 1 times for n chars.
    if(chars.length < 1)
      return 0;
    
    int totalWidth = 0;
    totalWidth += this.charWidth(chars[0]);
    
    for(int idx = 1; idx < chars.length; idx++) {
      totalWidth += this.charWidth(chars[idx]) + this.charSpacing;
    }
    
    return totalWidth;
  }
  
  private int charWidth(char ch) {
    if(ch == ' ')
      return this.spaceWidth;
    
    int glyphIdx = this.findGlyph(ch, 0, this.chars.length - 1);
    if(glyphIdx < 0)
      return 0;
    
    return this.sprites.getFrameWidth(this.glyphIds[glyphIdx]);
  }
  
  /**
   * Recursive binary search over the sorted chars, returning -1 when ch is absent.
   */
  private int findGlyph(char ch, int lo, int hi) {
    if(hi < lo)
      return -1;
    
    int mid = (lo + hi) / 2;
    if(this.chars[mid] == ch)
      return mid;
    
    return ch < this.chars[mid] ? findGlyph(ch, lo, mid - 1) : findGlyph(ch,
      mid + 1, hi);
  }
}
