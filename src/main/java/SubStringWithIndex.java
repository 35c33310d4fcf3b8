/**
 * Extracts the text between an XML-like opening and closing tag, storing it in text, and stores in
 * index the position just past the closing tag. Each call first sets text to null and index to 0,
 * so text stays null when nothing is found. Example: "x<b>hi</b>" with tag "b" finds "<b>" at 1,
 * so text starts at 4; "</b>" is at 6, giving text "hi" and index 10. A tag found at position 0
 * leaves text null. The three-argument form finds " name=" anywhere in the input and stores its
 * first double-quoted value in attribute. It then takes the text between the next '>' and the
 * closing tag, adds attributeIndex back so index refers to the original string, and returns false
 * only when the tag opening or the attribute is absent.
 */
public class SubStringWithIndex {
    
    public int index = -1;
    public String text = null;
    public String attribute = null;

    public SubStringWithIndex(String textIn, String tag) {
        setWithTextAndTag(textIn, tag);
    }
    
    public SubStringWithIndex() {
    }

    public void setWithTextAndTag(String textIn, String tag) {
        text = null;
        index = 0;

        String selectString = "<" + tag + ">";
        String endSelectString = "</" + tag + ">";

        int startIndex = textIn.indexOf(selectString);
        int endIndex = textIn.indexOf(endSelectString);

        if (startIndex <= 0 || endIndex <= 0) {
            return;
        }

        startIndex += selectString.length();
        if (startIndex < endIndex) {
            text = textIn.substring(startIndex, endIndex);
            index = endIndex + endSelectString.length();
        }
    }
    
        public boolean setWithTextAndTag(String textIn, String tag, String attributeName) {
        text = null;
        index = 0;

        String selectString = "<" + tag;

        int startTagIndex = textIn.indexOf(selectString);

        if (startTagIndex < 0) {
            return false;
        }

        String testString = " " + attributeName + "=";

        int attributeIndex = textIn.indexOf(testString);
        
        if (attributeIndex < 0) {
            return false;
        }

        textIn = textIn.substring(attributeIndex);
        
        attribute = textInQuotes(textIn);

        int endTagIndex = textIn.indexOf('>');

        String closingTagstring = "</"+tag+">";
        int closingTagIndex = textIn.indexOf(closingTagstring);
        

        if (endTagIndex <= 0  ||closingTagIndex <= 0) {
            return true;
        }

        startTagIndex = endTagIndex+1;
        if (startTagIndex < closingTagIndex) {
            text = textIn.substring(startTagIndex, closingTagIndex);
            index = closingTagIndex + closingTagstring.length()+attributeIndex;
        }
        return true;
    }
    
    private String textInQuotes(String text){
        int startQuoteIndex = text.indexOf('"');
        int endQuoteIndex = text.indexOf('"',startQuoteIndex+1);
        
        return text.substring(startQuoteIndex+1,endQuoteIndex);
    }
}
