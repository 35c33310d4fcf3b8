import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** TocNode's walk from chapter to chapter and its file paths, on toc shapes beside the sample toc.xml's. */
public class TocNodeTest {
  private static TocNode child(TocNode parent, String label, String path) {
    TocNode node = new TocNode(label, parent, path);
    parent.addChild(node);
    return node;
  }

  /** A book that holds parts instead of chapters, a one-chapter book, and a chapter file after the last book. */
  @Test
  public void nextAndPreviousLandOnlyOnChapters() {
    TocNode root = new TocNode("Root", null, null);
    TocNode info = child(root, "Info", "1.xml");
    // Psalms holds a part rather than chapter files.
    child(child(root, "Psalms", "psalms/"), "Book I", "book1");
    TocNode ruth = child(child(root, "Ruth", "ruth/"), "1", "1.xml");
    TocNode maps = child(root, "Maps", "maps.xml");

    // The walk does not pass over Psalms: Info has no next and Ruth 1 no previous.
    assertNull(info.getNextNode());
    assertNull(ruth.getPreviousNode());
    // A chapter file after the last book follows that book's last chapter.
    assertSame(maps, ruth.getNextNode());
    assertSame(ruth, maps.getPreviousNode());
    assertNull(root.getNextNode());
    assertNull(root.getPreviousNode());
  }

  @Test
  public void fullPathJoinsTheFolderOfTheBook() {
    TocNode root = new TocNode("Root", null, null);
    TocNode book = child(root, "Psalms", "psalms/");
    assertEquals("psalms/2.xml", child(book, "2", "2.xml").getFullPath());
    // A part adds nothing to the path; only the book's folder is joined.
    assertEquals("psalms/3.xml", child(child(book, "Book I", "book1"), "3", "3.xml").getFullPath());
    // A file straight under the root has no folder before it.
    assertEquals("1.xml", child(root, "Info", "1.xml").getFullPath());
  }
}
