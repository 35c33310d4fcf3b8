/*
 * Process-wide singleton registered by its constructor. It holds the MIDlet, canvas and display,
 * and detects the handset maker once to build the shared KeyConvert. The static getInstance and
 * getParent use the most recently constructed instance.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class RootListener {
	private static RootListener instance;
	private MIDlet parent;
  public KeyConvert keyConvert;

  
	private Canvas canvas;
	private Display display;

	int manufacturer; 


	public RootListener(MIDlet p, Canvas c, Display d) {
		instance = this;
		parent = p;
		canvas = c;
		display = d;
		// KeyConvert later reaches back through getInstance to this canvas for game actions.
		manufacturer = Manufacturer.detectManufacturer();
		keyConvert = new KeyConvert(manufacturer);
	}
	
	public void commandAction(Command c, Displayable d) {
		// Exit is matched by exact label text.
		if (c.getLabel().equals("Exit")) {
			parent.notifyDestroyed();
		}
	}

  public void bailOutWithoutReason() {
    parent.notifyDestroyed();
  }
  
	public void pauseApp() {
		
	}
	
	public void startApp() {
		
	}
	public static MIDlet getParent() {
		return instance.parent;
	}
	
	public static RootListener getInstance() {
		return instance;
	}
	
	public void setDisplay(Display display) {
		this.display = display;
	}
	public Display getDisplay() {
		return display;
	}
	
	public Canvas getCanvas() {
		return canvas;
	}
	
}
