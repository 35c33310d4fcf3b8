/**
 * Pairs one attribute name with its value as parsed from a tag.
 */
public class XMLAttribute {
  public String label;
  public String value;

  public XMLAttribute(String newLabel, String newValue) {
    label = newLabel;
    value = newValue;
  }
}
