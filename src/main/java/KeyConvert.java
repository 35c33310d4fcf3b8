/*
 * Normalizes raw key codes. Digit, star and pound keys pass through unchanged, fire and the four
 * directions become fixed negative codes, -11 becomes -8, and anything else is returned as is.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

public class KeyConvert {
  int manufacturer = Manufacturer.UNKNOWN;
  
  KeyConvert(int whichManufacturer) {
    manufacturer = whichManufacturer;
  }
  
  public int getCode(int incode){
    switch (incode){
	  case Canvas.KEY_NUM0:
    case Canvas.KEY_NUM1:
    case Canvas.KEY_NUM2:
    case Canvas.KEY_NUM3:
    case Canvas.KEY_NUM4:
    case Canvas.KEY_NUM5:
    case Canvas.KEY_NUM6:
    case Canvas.KEY_NUM7:
    case Canvas.KEY_NUM8:
    case Canvas.KEY_NUM9:
    case Canvas.KEY_STAR:
    case Canvas.KEY_POUND:
      return incode;
    }

    // Game actions are looked up on the RootListener canvas, so that singleton must exist before
    // any key is converted.
    switch (RootListener.getInstance().getCanvas().getGameAction(incode)) {
	  case GameCanvas.FIRE:
      return -5;
	  case GameCanvas.DOWN:
      return -2;
    case GameCanvas.UP:
      return -1;
    case GameCanvas.LEFT:
      return -3;
    case GameCanvas.RIGHT:
      return -4;
    }
    if (incode == -11) {
      return -8;
    }
    return incode;
  }

}
