/**
 * Octal bit flags for text chunks, each a distinct bit meant to be combined with OR; the bold,
 * italic and underline bits equal the MIDP Font style constants, so they can be masked straight
 * into a font style.
 */
public class FormattedText {
  public final static int FLAG_PLAIN          =   0000;
  public final static int FLAG_BOLD           =   0001;
  public final static int FLAG_ITALIC         =   0002;
  public final static int FLAG_UNDERLINE      =   0004;
  public final static int FLAG_BLUE           =   0040;
  public final static int FLAG_RED            =   0100;
  public final static int FLAG_SIZE_MEDIUM    =   0200;
  public final static int FLAG_SIZE_LARGE     =  0400;
}
