/**
 * Guesses the handset maker, first from substrings of the microedition.platform property and then
 * by probing for vendor-specific classes; the first match wins, and UNKNOWN is returned when
 * nothing matches.
 */
public class Manufacturer {
  public final static int MOTODEV          =   0;
	public final static int SONY_ERICSSON    =   1;
	public final static int LG               =   2;
	public final static int SAMSUNG          =   3;
	public final static int NOKIA            =   4;
  public final static int SIEMENS          =   5;
	public final static int UNKNOWN          =   6;  
  
  public static int detectManufacturer() {
		// The class probes run only when the property check gives UNKNOWN.
		int manufacturer = checkForNameInMicroedition();
		if(manufacturer == UNKNOWN) {
      manufacturer = checkForApis();
    }
		return manufacturer;
	}
	public static int checkForNameInMicroedition() {
		try {
			// If the property is undefined, getProperty returns null and indexOf throws
			// NullPointerException, which the catch below turns into UNKNOWN.
			String nameCheck = System.getProperty("microedition.platform");
			// The substring tests are case-sensitive and run in this order, so a platform string
			// naming two makers yields the earlier one.
			if (nameCheck.indexOf("Nokia") >= 0) {
        return NOKIA;
      }
			if (nameCheck.indexOf("SonyEricsson") >= 0) {
        return SONY_ERICSSON;
      }
			if (nameCheck.indexOf("Motorola") >= 0) {
        return MOTODEV;
      }
			if (nameCheck.indexOf("Samsung") >= 0) {
        return SAMSUNG;
      }
			if (nameCheck.indexOf("LG") >= 0) {
        return LG;
      }
      if (nameCheck.indexOf("Siemens") >= 0) {
        return SIEMENS;
      }
		} catch(Exception e) {
			System.out.println("exception in detecting device type");
		}
	
		return UNKNOWN;
		
	}
	
	public static int checkForApis() {
		try {
			// Class.forName throws ClassNotFoundException when the class is absent, and each empty
			// catch moves on to the next probe; Motorola classes are tried before LG, Nokia,
			// Samsung and Siemens.
			Class.forName("com.motorola.multimedia.Vibrator");
			return MOTODEV;
		} catch(Exception e) {}
		try {
			Class.forName("com.motorola.graphics.j3d.Effect3D");
			return MOTODEV;
		} catch(Exception e) {}      
		try {
			Class.forName("com.motorola.multimedia.Lighting");
			return MOTODEV;
		} catch(Exception e) {}      
		try {
			Class.forName("com.motorola.multimedia.FunLight");
			return MOTODEV;
		} catch(Exception e) {}
		try {
			Class.forName("mmpp.media.MediaPlayer");
			return LG;
		} catch(Exception e) {}      
		try {
			Class.forName("mmpp.phone.Phone");
			return LG;
		} catch(Exception e) {}      
		try {
			Class.forName("mmpp.lang.MathFP");
			return LG;
		} catch(Exception e) {}      
		try {
			Class.forName("mmpp.media.BackLight");
			return LG;
		} catch(Exception e) {}
		try {
			Class.forName("com.nokia.mid.ui.FullCanvas");
			return NOKIA;
		} catch(Exception e) {}
		try {
			Class.forName("com.samsung.util.Vibration");
			return SAMSUNG;
		} catch(Exception e) {}	
		try {
			Class.forName("com.siemens.mp.io.File");
			return SIEMENS;
		} catch(Exception e) {}	
		return UNKNOWN;
		
	}

}
