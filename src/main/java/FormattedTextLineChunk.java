/**
 * One run of text drawn with a single set of flags, starting at a fixed x pixel.
 */
public class FormattedTextLineChunk {
  public int flags;
  public String text;
  public int startingPixelX;
  
  public FormattedTextLineChunk(String textIn, int startingPixel, int flag) {
    flags = flag;
    startingPixelX = startingPixel;
    text = textIn;
  }
  
}
