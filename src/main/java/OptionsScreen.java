/*
 * Options screen bound to a TextCanvas; keyPressed returns true for every key code, and
 * getPreviousAppState reports the stored state value.
 */
import javax.microedition.lcdui.Graphics;

public class OptionsScreen {

  TextCanvas canvas;
  int state;
  
  public OptionsScreen(TextCanvas canvasIn, int incomingAppState) {
    canvas = canvasIn;
    
  }

  public boolean keyPressed(int keyCode) {
    switch(keyCode) {
    default:
      break;
    }
    return true;
  }

  public int getPreviousAppState() {
    return state;
  }

  public void paint(Graphics g) {
  }
  
}
