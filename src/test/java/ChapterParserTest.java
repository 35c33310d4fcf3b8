/*
 * Opens sample chapter files with the Reader on one keypad phone shared by the class, then checks
 * the rows it lays out. Each row is read by joining its chunks' text, trimming it and collapsing
 * runs of spaces, and rows that come out empty are left out of the list of texts. Tests compare
 * those texts, the style flags of single chunks, chunk x positions against their font widths, and
 * each row's length against the reader's width.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** XMLChapterParser's tags, as the Reader opens a chapter file on the phone's screen. */
public class ChapterParserTest {
  /**
   * Started once for the class, as each Reader is given the phone's canvas.
   */
  private static Phone phone;

  @BeforeClass
  public static void start() {
    phone = new Phone(Phone.KEYPAD);
  }

  private static Reader open(String file) {
    return new Reader("Test", false, "Test", file, phone.canvas, false);
  }

  private static String text(FormattedTextLine row) {
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < row.chunks.size(); i++) {
      text.append(((FormattedTextLineChunk) row.chunks.elementAt(i)).text);
    }
    // Two passes of replace shrink a run of up to four spaces to one: four become two, then one.
    return text.toString().trim().replace("  ", " ").replace("  ", " ");
  }

  private static List texts(Vector rows) {
    Vector texts = new Vector();
    for (int i = 0; i < rows.size(); i++) {
      String text = text((FormattedTextLine) rows.elementAt(i));
      // Empty rows are dropped, so indexes into this list can differ from row indexes.
      if (text.length() > 0) {
        texts.addElement(text);
      }
    }
    return texts;
  }

  private static int flags(Vector rows, int row, int chunk) {
    return ((FormattedTextLineChunk) ((FormattedTextLine) rows.elementAt(row)).chunks.elementAt(chunk)).flags;
  }

  @Test
  public void headingsShowOnceWithTheirReference() {
    assertEquals(Arrays.asList(new String[] {"Title", "First heading", "1 First verse.", "Second heading (Mat 1:1)", "2 Second verse."}),
        texts(open("parser/headings.xml").textRows));
  }

  @Test
  public void notesMarkersItalicsParagraphsAndLinesFittedToTheWidth() {
    Reader reader = open("parser/tags.xml");
    Vector rows = reader.textRows;
    List texts = texts(rows);
    assertEquals(Arrays.asList(new String[] {"A note", "1 The marker", "2 Before slanted after.", "A paragraph."}), texts.subList(0, 4));
    // These are row indexes, not text indexes: the note is the first text but row 1, as row 0
    // comes out empty.
    int note = 1, verse2 = 3;
    assertEquals("A note", text((FormattedTextLine) rows.elementAt(note)));
    assertEquals(FormattedText.FLAG_BOLD | FormattedText.FLAG_ITALIC | FormattedText.FLAG_SIZE_MEDIUM, flags(rows, note, 0));
    assertEquals("2 Before slanted after.", text((FormattedTextLine) rows.elementAt(verse2)));
    // Verse 2 splits into three chunks: the bold number, plain words, then italic words.
    assertEquals(FormattedText.FLAG_BOLD | FormattedText.FLAG_SIZE_MEDIUM, flags(rows, verse2, 0));
    assertEquals(FormattedText.FLAG_SIZE_MEDIUM, flags(rows, verse2, 1));
    assertEquals(FormattedText.FLAG_ITALIC | FormattedText.FLAG_SIZE_MEDIUM, flags(rows, verse2, 2));

    StringBuffer verse3 = new StringBuffer();
    // Verse 3 wraps over the rows from text 4 on; joined with a space after each, they must give
    // the verse back whole.
    for (int i = 4; i < texts.size(); i++) {
      verse3.append(texts.get(i)).append(' ');
    }
    assertTrue(texts.size() > 5);
    assertEquals("3 In the beginning God created the heaven and the earth. ", verse3.toString());
    for (int i = 0; i < rows.size(); i++) {
      assertTrue(((FormattedTextLine) rows.elementAt(i)).getLineLength() <= reader.width);
    }
  }

  /** Job 4: a word wider than a row, after other words of its verse and before more. */
  @Test
  public void aWordWiderThanTheRowLosesNoWordAndOverlapsNone() {
    Vector rows = open("parser/wide.xml").textRows;
    StringBuffer words = new StringBuffer();
    for (int i = 0; i < rows.size(); i++) {
      Vector chunks = ((FormattedTextLine) rows.elementAt(i)).chunks;
      // Each row starts a fresh check, as x positions restart on a new row.
      int end = 0;
      for (int j = 0; j < chunks.size(); j++) {
        FormattedTextLineChunk chunk = (FormattedTextLineChunk) chunks.elementAt(j);
        assertTrue(chunk.text + " overlaps", chunk.startingPixelX >= end);
        // A chunk ends where its trimmed text, in the font its flags choose, stops.
        end = chunk.startingPixelX + FormattedTextLine.getFontBasedOnChunkFlags(chunk.flags, phone.canvas).stringWidth(chunk.text.trim());
        words.append(chunk.text);
      }
    }
    assertTrue(rows.size() > 2);
    // Spaces are removed so only the letters count: every word must appear once and in order,
    // wherever the rows were split.
    assertEquals("1HecalledMahershalalhashbazmahershalalhashbazbyname.", words.toString().replace(" ", ""));
  }
}
