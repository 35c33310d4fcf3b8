/**
 * Holds a name, a path and a label together as public fields.
 */
public class XMLTag {
  public String label;
  public String path;
  public String name;

  public XMLTag(String newName, String newPath, String newLabel) {
    label = newLabel;
    path = newPath;
    name = newName;
  }
}
