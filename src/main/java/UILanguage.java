/*
 * Holds the four command labels shown in the UI. They start as English defaults and init replaces
 * them with values read from a ui.xml resource decoded as UTF-8.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class UILanguage {
	public String selectName = "Select";
	public String backName = "Back";
	public String exitName = "Exit";
	public String infoName = "Info";

	/**
	 * If the resource cannot be read, the capitalised defaults are kept. If it loads but a tag is
	 * missing, that label falls back to a lowercase word instead.
	 */
	public void init() {
		String inputString = null;
    try {
      inputString = loadFile("ui.xml");
    } catch (Exception e) {

      return;
    }
    
	  //read stuff
    selectName = getValueForTag(inputString, "select");
    if (selectName == null) {
    	selectName = "select";
    }
    backName = getValueForTag(inputString, "back");
    if (backName == null) {
    	backName = "back";
    }
    exitName = getValueForTag(inputString, "exit");
    if (exitName == null) {
    	exitName = "exit";
    }
    infoName = getValueForTag(inputString, "info");
    if (infoName == null) {
    	infoName = "info";
    }
	}
 
   /**
    * Takes the first start tag and the first end tag anywhere in the string. Returns the text
    * between them, or null when the start tag is absent or the end tag does not come after it.
    */
   private String getValueForTag(String inputString, String tag) {
     String returnString = null;
     String startTag = "<" + tag + ">";
     String endTag = "</" + tag + ">";
     int startTagLocation = inputString.indexOf(startTag);
     if ( startTagLocation >= 0) {
       int endTagLocation = inputString.indexOf(endTag);
       if (endTagLocation > startTagLocation) {
            returnString = inputString.substring( startTagLocation + startTag.length(), endTagLocation);
        }
     } //fall through
       return returnString;
   }

   private String loadFile(String fileName) throws Exception {
       ByteArrayOutputStream baos = new ByteArrayOutputStream();
       byte    buffer[] = new byte[4096];
       // getResourceAsStream returns null for a missing resource, so the read below throws and
       // init keeps its defaults.
       InputStream is = this.getClass().getResourceAsStream(fileName);
       boolean done = false;

       while ( ! done ) {
           int count = is.read(buffer);
           if ( count < 0 ) {
               break;
           } else {
               baos.write(buffer,0,count);
           }
       }
       byte [] content = baos.toByteArray();
       return new String( content, "UTF-8" );
   }
}
