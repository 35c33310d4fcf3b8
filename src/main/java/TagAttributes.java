/**
 * Builds a TagAttributes whose name is the whole input only when the input has no space or starts
 * with one; otherwise both fields stay null.
 */
public class TagAttributes {
    
    public String name = null;
    public String tagName = null;

    public static TagAttributes getTagAttributesFromString(String inString){
        TagAttributes returnAttribute = new TagAttributes();
        int indexOfFirstSpace = inString.indexOf(' ');
        if(indexOfFirstSpace <= 0){
            returnAttribute.name = inString;
            return returnAttribute;
        }
        return returnAttribute;
    }
    
    
}
