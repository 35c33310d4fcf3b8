/*
 * MIDlet entry point that builds the shared objects in a fixed order. It publishes itself as the
 * static app, then creates the TextCanvas and then the RootListener, which needs the canvas. It
 * loads the UI language last, before passing that language's back and select labels to the canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MgaKasulatanMB extends MIDlet {

  private TextCanvas canvas;
  private Display display;
  private static MgaKasulatanMB APP;
  public KeyConvert keyConvert;
  private RootListener root;
  private Reader reader;
  public UILanguage language;

  public MgaKasulatanMB() {
    // Set first so that getApp already returns this instance while the remaining objects are
    // built.
    APP = this;
    display = Display.getDisplay(this);
    setCanvas(new TextCanvas());
    root = new RootListener(this, canvas, display);
    language = new UILanguage();
    language.init();
    
    canvas.takeControl(language.backName, language.selectName);
  }

  public void bailOutWithoutReason() {
    try {
      // If destroyApp throws MIDletStateChangeException, notifyDestroyed is skipped and only the
      // stack trace is printed.
      destroyApp(false);
      notifyDestroyed();
    } catch (MIDletStateChangeException e) {
      e.printStackTrace();
    }
    
  }
  
  /**
   * Shows the canvas and starts the root listener.
   */
  protected void startApp() throws MIDletStateChangeException {
    display.setCurrent(canvas);
    root.startApp();
  }

  protected void pauseApp() { }

  protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {}

  public void setCanvas(TextCanvas canvas) {
    this.canvas = canvas;
  }

  public TextCanvas getCanvas() {
    return canvas;
  }

  public static MgaKasulatanMB getApp() {
    return APP;
  }

  public void setDisplay(Display display) {
    this.display = display;
  }
  public Display getDisplay() {
    return display;
  }

  public void  setReader(Reader newReader) {
    reader = newReader;
  }

  public Reader getReader() {
    return reader;
  }
}
