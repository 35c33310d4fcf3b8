/**
 * Integer identifiers for the application's screen states, numbered zero to three.
 */
public class AppState {
  public final static int STATE_INIT    = 0;
  public final static int STATE_TOC     = 1;
  public final static int STATE_READER  = 2;
  public final static int STATE_OPTIONS = 3;
}
