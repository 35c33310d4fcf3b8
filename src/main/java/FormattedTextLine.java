import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One display row made of chunks, each drawn at its own x with a font and color taken from its
 * flags.
 */
public class FormattedTextLine {
  private int height = -1;
  TextCanvas canvas;
  Vector chunks;
  
  public FormattedTextLine(TextCanvas canvasIn) {
    chunks = new Vector();
    canvas = canvasIn;
    
    // initialize the line heights to what the default is for the canvas.
    height = canvas.getFont().getHeight();

  }

  /** Adds the text as a new chunk of the line. Returns false if the line is now
   *  wider than maxWidth, unless forceAdd is set.
   */
  boolean addTextChunkToLine(String text, int startingX, int maxWidth, boolean forceAdd, int flag) {
    // The chunk stays in the line even when false is returned.
    FormattedTextLineChunk newChunk = new FormattedTextLineChunk(text, startingX, flag);
    chunks.addElement(newChunk);
    if (!forceAdd) {
      if (!lineLengthIsOk(maxWidth)) {
        return false;
      }
    }
    return true;

  }

  /** Paints the line with the up left corner at startingY pixels down from the top
   *  of the canvas.
   */
  public void paint(Graphics g, int startingY) {
    // Font and color are set again for every chunk, and g keeps the last chunk's settings
    // afterwards.
    for (int i = 0; i < chunks.size(); i++) {
      FormattedTextLineChunk thisChunk = (FormattedTextLineChunk) chunks.elementAt(i);
      g.setFont(getFontBasedOnChunkFlags(thisChunk.flags, canvas));
      g.setColor(getColorBasedOnChunkFlags(thisChunk.flags, canvas));
      g.drawString(thisChunk.text, thisChunk.startingPixelX, startingY, Graphics.LEFT | Graphics.TOP);
    }
  
    
  }

  /**
   * Blue is checked before red, so blue wins when both flags are set.
   */
  int getColorBasedOnChunkFlags(int flags, TextCanvas canvas) {
    if ((flags & FormattedText.FLAG_BLUE) != 0) {
      return canvas.getBlueTextColor();
    } 
    if ((flags & FormattedText.FLAG_RED) != 0) {
      return canvas.getRedTextColor();
    } 
    return canvas.getTextColor();
  }
      
  public static Font getFontBasedOnChunkFlags(int flags, TextCanvas canvas) {
    // check the font to see if we have any style flags
    int styleMask = Font.STYLE_BOLD | Font.STYLE_ITALIC | Font.STYLE_UNDERLINED;
    // 0 is the value of Font.SIZE_MEDIUM. Medium is checked after large, so it wins when both
    // flags are set.
    int size = 0;
    if ((flags & FormattedText.FLAG_SIZE_LARGE) != 0) {
      size = Font.SIZE_LARGE;
    }
    if ((flags & FormattedText.FLAG_SIZE_MEDIUM) != 0) {
      size = Font.SIZE_MEDIUM;
    }
    // The flag bits are passed straight in as the style, which works only while FLAG_BOLD,
    // FLAG_ITALIC and FLAG_UNDERLINE share the Font style values.
    return Font.getFont(Font.FACE_SYSTEM, flags & styleMask, size);
  }

  /**
   * The row height becomes the tallest chunk font, so a line with no chunks gets height 0.
   */
  public void calculateHeightOfLine(Graphics g, TextCanvas canvas) {
    int maxHeight = 0;
    for (int i = 0; i < chunks.size(); i++) {
      FormattedTextLineChunk thisChunk = (FormattedTextLineChunk) chunks.elementAt(i);
      Font font = getFontBasedOnChunkFlags(thisChunk.flags, canvas);
      int thisHeight = font.getHeight();
      if (thisHeight > maxHeight) {
        maxHeight = thisHeight;
      }
    }
    height = maxHeight;
  }

  boolean lineLengthIsOk(int maxWidth) {

    int width = getLineLength();
    
    // A width exactly equal to maxWidth still fits.
    if (width <= maxWidth) {
      return true;
    }
    return false;
  }
  
  /**
   * Sums only the text widths. startingPixelX and any gaps between chunks are not counted.
   */
  public int getLineLength(){
    int width = 0;
    for (int i = 0; i < chunks.size(); i++) {
      FormattedTextLineChunk thisChunk = (FormattedTextLineChunk) chunks.elementAt(i);
      Font font = getFontBasedOnChunkFlags(thisChunk.flags, canvas);
      
      int thisWidth = font.stringWidth(thisChunk.text);
      width = width + thisWidth;
    }

    return width;
  }

  public int getHeight() {
    return height;
  }
  
}
