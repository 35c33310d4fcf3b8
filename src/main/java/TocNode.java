/*
 * Builds a table-of-contents tree in which each node holds a display label, a path, its parent, a
 * child list created on demand and a stored selection index. Nodes whose path ends in "xml" act as
 * readable chapters, and other nodes act as folders that hold them. Full paths come from prefixing
 * the path of a parent or grandparent that ends in "/". Next/previous navigation walks siblings,
 * and then the parent's siblings, to reach the neighbouring chapter.
 */
import java.util.Vector;

// tree like node structure used for the ToC 
public class TocNode {
  private String label = "";
  private TocNode parent = null;
  /**
   * Stays null until the first addChild, so getChildren returns null for a leaf.
   */
  private Vector children = null;
  private String path = "";
  /**
   * Selection index stored for callers; nothing in this class reads it.
   */
  private int currentItem = 0;

  public TocNode(String newLabel, TocNode newParent, String newPath) {
    label = newLabel;
    parent = newParent;
    setPath(newPath);
  }

  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Uses the parent's path as the prefix if it ends in "/", otherwise the grandparent's if that
   * does, otherwise the bare path. Example: parent "books/" and path "a.xml" give "books/a.xml".
   * The node must have a parent.
   */
  public String getFullPath() {
    if (parent.path != null && parent.path.endsWith("/")) {
      return parent.path + path;
    }
    TocNode grandParent = parent.parent;
    if (grandParent != null && grandParent.path != null) {
      if (grandParent.path.endsWith("/")) {
        return grandParent.path + path;
      } else {
        return path;
      }
    } else {
      return path;
    }
  }

  public String getLabel() {
    return label;
  }

  /**
   * Joins the parent's label and this label, e.g. "Part" and "Intro" give "Part: Intro".
   */
  public String getBigLabel() {
    if (parent != null && parent.getLabel() != null) {
      return parent.getLabel() + ": " + getLabel();
    }
    return label;
  }

  public void setParent(TocNode parent) {
    this.parent = parent;
  }

  public TocNode getParent() {
    return parent;
  }

  public void addChild(TocNode child) {
    if (children == null) {
      children = new Vector();
    }
    children.addElement(child);
  }

  public Vector getChildren() {
    return children;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getPath() {
    return path;
  }

  public void setCurrentItem(int currentItem) {
    this.currentItem = currentItem;
  }

  public int getCurrentItem() {
    return currentItem;
  }

  // find index representing the next chapter while scanning
  public TocNode getNextNode() {
    // Takes the next sibling, or past the last child the parent's next sibling. A candidate that
    // is not a chapter is replaced by its first child, and if that is not a chapter either the
    // result is null. Example: children [A a.xml, B folder holding B1 b1.xml] make A.getNextNode()
    // return B1.
    int index = 0;
    TocNode currentNode = this;
    TocNode currentParent = parent;
    if (currentParent == null) {
      return null;
    }
    index = currentParent.getChildren().indexOf(currentNode);
    if (index >= 0) {
      // if there are more children in the current parent
      if (index < currentParent.getChildren().size() - 1) {
        // then return it
        currentNode = (TocNode) currentParent.getChildren().elementAt(index + 1);
        if (currentNode != null && !currentNode.getPath().endsWith("xml")) {
          currentNode = (TocNode) currentNode.getChildren().elementAt(0);
          if (currentNode != null && !currentNode.getPath().endsWith("xml")) {
            currentNode = null;
          }
        }
      } else {
        // else look in the parent's next sibling
        TocNode grandparentNode = currentParent.parent;
        if (grandparentNode != null) {
          index = grandparentNode.getChildren().indexOf(currentParent);
          if (index < grandparentNode.getChildren().size() - 1) {
            currentNode = (TocNode) grandparentNode.getChildren().elementAt(index + 1);
            if (currentNode != null && !currentNode.getPath().endsWith("xml")) {
              currentNode = (TocNode) currentNode.getChildren().elementAt(0);
              if (!currentNode.getPath().endsWith("xml")) {
                currentNode = null;
              }
            }
          } else {
            // there is no next chapter or node
            currentNode = null;
          }
        }
      }
    }
    return currentNode;
  }

  // find index representing the previous chapter while scanning
  public TocNode getPreviousNode() {
    // Mirrors getNextNode. A folder found before this node in the same parent is entered at its
    // first child, while a folder found before the parent is entered at its last child.
    int index = 0;
    TocNode currentNode = this;
    TocNode currentParent = parent;
    if (currentParent == null) {
      return null;
    }
    index = currentParent.getChildren().indexOf(currentNode);
    if (index >= 0) {
      // if there are more previous children still in the current parent
      if (index > 0) {
        // then return it
        currentNode = (TocNode) currentParent.getChildren().elementAt(index - 1);
        if (currentNode != null && !currentNode.getPath().endsWith("xml")) {
          currentNode = (TocNode) currentNode.getChildren().elementAt(0);
          if (currentNode != null && !currentNode.getPath().endsWith("xml")) {
            currentNode = null;
          }
        }
      } else {
        // else look in the parent's previous sibling
        TocNode grandparentNode = currentParent.parent;
        if (grandparentNode != null) {
          index = grandparentNode.getChildren().indexOf(currentParent);
          if (index > 0) {
            currentNode = (TocNode) grandparentNode.getChildren().elementAt(index - 1);
            if (currentNode != null && !currentNode.getPath().endsWith("xml")) {
              currentNode = (TocNode) currentNode.getChildren().lastElement();
              if (!currentNode.getPath().endsWith("xml")) {
                currentNode = null;
              }
            }
          } else {
            // there is no previous chapter or node
            currentNode = null;
          }
        }
      }
    }
    return currentNode;
  }
}
