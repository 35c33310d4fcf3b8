import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MgaKasulatanMB in MicroEmulator's headless runner, as the phone does, and works it the way
 * its user does: keys, commands and taps go through the host's event queue, and the screen is read by
 * painting the canvas on the event thread into a Graphics that keeps what is drawn.
 */
public class Phone {
  public static final String KEYPAD = "org/microemu/device/default/keypad.xml";
  public static final String TOUCH = "org/microemu/device/default/device.xml";
  public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, CLEAR = -8;

  final MgaKasulatanMB app;
  final TextCanvas canvas;
  private final DisplayAccess display;
  private Screen screen;

  public Phone(String device) {
    // --usesystemclassloader loads the MIDlet with the test's class loader, so getApp() here
    // returns the running instance.
    Headless.main(new String[] {"--usesystemclassloader", "--quiet", "--device", device, "MgaKasulatanMB"});
    app = MgaKasulatanMB.getApp();
    canvas = app.getCanvas();
    display = MIDletBridge.getMIDletAccess(app).getDisplayAccess();
    sync();
  }

  public void keys(int[] codes) {
    for (int i = 0; i < codes.length; i++) {
      display.keyPressed(codes[i]);
      display.keyReleased(codes[i]);
      // Each key is pressed, released and painted before the next, so every key sees the screen
      // left by the one before.
      sync();
    }
  }

  public void key(int code) {
    keys(new int[] {code});
  }

  /** Chooses one of the canvas's soft commands by its label. */
  public void command(String label) {
    // Only the select and back commands can be chosen; any other label throws.
    final Command command = canvas.selectCommand.getLabel().equals(label) ? canvas.selectCommand : canvas.backCommand;
    if (!command.getLabel().equals(label)) {
      throw new IllegalArgumentException("no command " + label);
    }
    onEventThread(new Runnable() {
      public void run() {
        display.commandAction(command, canvas);
      }
    });
    sync();
  }

  public void tap(int x, int y) {
    display.pointerPressed(x, y);
    display.pointerReleased(x, y);
    sync();
  }

  /** Puts the finger down at y and moves it to toY in steps over the given time, lifting it there if asked. */
  public void swipe(int y, int toY, long millis, boolean lift) {
    display.pointerPressed(20, y);
    for (int step = 1; step <= 4; step++) {
      // Four equal pauses: 200 ms gives four of 50 ms, and 0 moves the finger with no pause at
      // all.
      sleep(millis / 4);
      // From 150 to 110 the finger passes 140, 130, 120 and 110.
      display.pointerDragged(20, y + (toY - y) * step / 4);
      sync();
    }
    if (lift) {
      display.pointerReleased(20, toY);
      sync();
    }
  }

  public void lift(int y) {
    display.pointerReleased(20, y);
    sync();
  }

  public boolean destroyed() {
    return MIDletBridge.getCurrentMIDlet() != app;
  }

  /** What the screen showed after the last thing the user did. */
  public Screen screen() {
    return screen;
  }

  /** Waits until the event queue has run everything put in it so far, then paints the screen as the phone does. */
  public void sync() {
    // A new Screen each time, so one kept by a test still shows what it showed then.
    final Screen next = new Screen();
    onEventThread(new Runnable() {
      public void run() {
        canvas.paint(next);
      }
    });
    screen = next;
  }

  private void onEventThread(final Runnable runnable) {
    // An array so the queued Runnable can set the flag, which also serves as the monitor it
    // notifies.
    final boolean[] done = new boolean[1];
    app.getDisplay().callSerially(new Runnable() {
      public void run() {
        try {
          runnable.run();
        } finally {
          synchronized (done) {
            done[0] = true;
            done.notifyAll();
          }
        }
      }
    });
    synchronized (done) {
      long end = System.currentTimeMillis() + 5000;
      // Stops waiting after 5 s or once the MIDlet is destroyed, since its queue may then never
      // run; wait(100) rechecks both.
      while (!done[0] && !destroyed() && System.currentTimeMillis() < end) {
        try {
          done.wait(100);
        } catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
      }
    }
    if (!done[0] && !destroyed()) {
      throw new IllegalStateException("the phone's event thread did not answer");
    }
  }

  public static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  /** What one paint drew: each text with its place and font, and the highlighted row. */
  public static class Screen extends Graphics {
    public final Vector texts = new Vector();
    public final Vector ys = new Vector();
    public final Vector fonts = new Vector();
    private Font font = Font.getDefaultFont();
    private int color;
    /**
     * Until a highlight bar is painted, highlighted() returns null.
     */
    private int highlightY = Integer.MIN_VALUE;
    private int clipY, clipBottom = Integer.MAX_VALUE;

    public void drawString(String text, int x, int y, int anchor) {
      // Only text whose line overlaps the clip counts as shown.
      if (y + font.getHeight() > clipY && y < clipBottom) {
        texts.addElement(text.trim());
        ys.addElement(new Integer(y));
        fonts.addElement(font);
      }
    }

    public void fillRect(int x, int y, int width, int height) {
      // A fill in this colour is the highlight bar; the last one painted sets its y.
      if (color == 0xefefaf) {
        highlightY = y;
      }
    }

    public void setClip(int x, int y, int width, int height) {
      clipY = y;
      clipBottom = y + height;
    }

    public void setColor(int rgb) {
      color = rgb;
    }

    public int getColor() {
      return color;
    }

    public void setFont(Font newFont) {
      font = newFont;
    }

    public Font getFont() {
      return font;
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
    }

    /** The header: the first text drawn. */
    public String header() {
      return (String) texts.elementAt(0);
    }

    public String highlighted() {
      // The highlighted row is the first text drawn at the exact y of the bar.
      int i = ys.indexOf(new Integer(highlightY));
      return i < 0 ? null : (String) texts.elementAt(i);
    }

    public int indexOf(String text) {
      return texts.indexOf(text);
    }

    public boolean shows(String text) {
      return indexOf(text) >= 0;
    }

    public int yOf(String text) {
      return ((Integer) ys.elementAt(indexOf(text))).intValue();
    }

    public Font fontOf(String text) {
      return (Font) fonts.elementAt(indexOf(text));
    }

    public String toString() {
      return texts.toString();
    }
  }
}
