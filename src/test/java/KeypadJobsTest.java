/*
 * Works the app on a keypad phone by keys and soft commands, and checks what each paint drew: the
 * header is the first text drawn, and the highlighted row is the text drawn at the highlight's y.
 * A fresh phone is started before every test, so each begins on the root list with Info
 * highlighted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

/** The jobs of ../shared/JOBS.md on a keypad phone: MicroEmulator's default phone without a touch screen. */
public class KeypadJobsTest {
  /**
   * Digit keys send their characters' codes; the tests use 2 and 8 like UP and DOWN, 4 and 6 like
   * LEFT and RIGHT, 5 like FIRE, and 3 and 9 for first and last in a list or previous and next in
   * a chapter.
   */
  private static final int KEY_2 = '2', KEY_3 = '3', KEY_4 = '4', KEY_5 = '5', KEY_6 = '6', KEY_8 = '8', KEY_9 = '9';

  private Phone phone;

  @Before
  public void start() {
    phone = new Phone(Phone.KEYPAD);
  }

  private String header() {
    return phone.screen().header();
  }

  private void assertList(String header, String highlighted) {
    assertEquals(header, header());
    assertEquals(highlighted, phone.screen().highlighted());
  }

  /** Job 1. */
  @Test
  public void startShowsTheRootTitleInfoFirstThenTheBooks() {
    assertFalse(phone.canvas.isTouchEnabled());
    // The title row comes first, but Info is what starts highlighted.
    assertEquals(Arrays.asList(new String[] {"Mga Kasulatan", "Tungkol", "Genesis", "Exodo"}), phone.screen().texts);
    assertEquals("Tungkol", phone.screen().highlighted());
  }

  /** Job 2, with the Select and Back commands labelled from ui.xml. */
  @Test
  public void tableOfContentsByKeys() {
    // DOWN then 8 moves two rows, from Info past Genesis to Exodo.
    phone.keys(new int[] {Phone.DOWN, KEY_8});
    assertList("Mga Kasulatan", "Exodo");
    phone.keys(new int[] {Phone.UP, KEY_2});
    assertList("Mga Kasulatan", "Tungkol");
    phone.keys(new int[] {Phone.DOWN, Phone.FIRE});
    assertList("Mga Kasulatan: Genesis", "1");
    assertEquals(Arrays.asList(new String[] {"Mga Kasulatan: Genesis", "1", "2", "3"}), phone.screen().texts);
    // From here the ways to leave a book alternate with the ways to open it: LEFT, 4, CLEAR, Back
    // and -11 leave, and 5, Select, 6 and RIGHT open.
    phone.key(Phone.LEFT);
    assertList("Mga Kasulatan", "Genesis");
    phone.key(KEY_5);
    assertList("Mga Kasulatan: Genesis", "1");
    phone.key(KEY_4);
    assertList("Mga Kasulatan", "Genesis");
    phone.command("Piliin");
    assertList("Mga Kasulatan: Genesis", "1");
    phone.key(Phone.CLEAR);
    assertList("Mga Kasulatan", "Genesis");
    phone.key(KEY_6);
    assertList("Mga Kasulatan: Genesis", "1");
    phone.command("Bumalik");
    assertList("Mga Kasulatan", "Genesis");
    phone.key(Phone.RIGHT);
    assertList("Mga Kasulatan: Genesis", "1");
    phone.key(-11); // a maker's clear key
    assertList("Mga Kasulatan", "Genesis");
    // Leaving a book returns to the root list and does not exit.
    assertFalse(phone.destroyed());

    // 9 jumps to the last chapter, and the list scrolls so only the header and that row are drawn.
    phone.keys(new int[] {Phone.RIGHT, KEY_9});
    assertList("Mga Kasulatan: Genesis", "3");
    assertEquals(Arrays.asList(new String[] {"Mga Kasulatan: Genesis", "3"}), phone.screen().texts);
    phone.key(KEY_3);
    assertList("Mga Kasulatan: Genesis", "1");
  }

  /** Job 4, with a heading without a reference, then one with it, each once. */
  @Test
  public void readAChapter() {
    // The first FIRE opens Genesis and the second its first chapter.
    phone.keys(new int[] {Phone.DOWN, Phone.FIRE, Phone.FIRE});
    Phone.Screen page = phone.screen();
    assertEquals("Genesis: 1", page.header());
    Font title = page.fontOf("Genesis 1");
    assertTrue(title.isBold() && title.getSize() == Font.SIZE_LARGE);
    assertTrue(page.fontOf("The First Book of Moses,").isItalic());
    assertTrue(page.fontOf("The Creation").isItalic());
    assertEquals(page.indexOf("The Creation") + 2, page.indexOf("1"));
    assertTrue(page.fontOf("1").isBold());
    assertEquals(page.indexOf("1") + 1, page.indexOf("In the beginning God"));
    assertFalse(page.fontOf("In the beginning God").isBold() || page.fontOf("In the beginning God").isItalic());
    assertEquals(page.yOf("1"), page.yOf("In the beginning God"));

    phone.key(Phone.DOWN);
    assertTrue(phone.screen().fontOf("was").isItalic());
    phone.key(Phone.DOWN);
    page = phone.screen();
    int heading = page.indexOf("The Firmament and the Seas");
    assertTrue(page.fontOf("The Firmament and the Seas").isItalic());
    assertEquals("(Psalm 33:6-7)", page.texts.elementAt(heading + 1));
    // Headings are not repeated: the first one is gone from this page.
    assertFalse(page.shows("The Creation"));
    phone.key(Phone.DOWN);
    page = phone.screen();
    // Nor is the reference drawn again on the following page; on failure the message lists the
    // page's texts.
    assertFalse(page.toString(), page.shows("(Psalm 33:6-7)"));
    assertEquals(page.indexOf("6") + 1, page.indexOf("And God said, Let there be"));
  }

  /** Job 5. */
  @Test
  public void pageThroughAChapterByKeys() {
    phone.keys(new int[] {Phone.DOWN, Phone.FIRE, Phone.FIRE});
    assertTrue(phone.screen().shows("Genesis 1"));
    phone.key(Phone.DOWN);
    assertFalse(phone.screen().shows("Genesis 1"));
    assertTrue(phone.screen().shows("3"));
    phone.key(KEY_8);
    assertTrue(phone.screen().shows("The Firmament and the Seas"));
    phone.key(Phone.UP);
    assertTrue(phone.screen().shows("3"));
    phone.key(KEY_2);
    assertTrue(phone.screen().shows("Genesis 1"));

    // Page down until the header changes; the cap of 30 ends the loop with a failed check instead
    // of hanging if the chapter never ends.
    int pages = 0;
    while ("Genesis: 1".equals(header()) && pages++ < 30) {
      phone.key(Phone.DOWN);
    }
    assertEquals("Genesis: 2", header());
    assertTrue(phone.screen().shows("Genesis 2"));
    // UP at the top of chapter 2 lands on chapter 1's last page, where its closing words show and
    // verse 20 does not.
    phone.key(Phone.UP);
    assertEquals("Genesis: 1", header());
    assertTrue(phone.screen().shows("was, and the morning was."));
    assertFalse(phone.screen().shows("20"));
  }

  /** Job 5's paging at the far end: past the last page of the last chapter there is nothing to open. */
  @Test
  public void pagingDownPastTheLastChapterStaysOnIt() {
    // These keys open Exodo's second chapter, the last in the sample.
    phone.keys(new int[] {Phone.UP, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE});
    assertEquals("Exodo: 2", header());
    phone.keys(new int[] {Phone.DOWN, Phone.DOWN, Phone.DOWN});
    assertEquals("Exodo: 2", header());
    assertTrue(phone.screen().shows("three months."));
  }

  /** Job 6: the walk over the end of a book into the next, and back to Info. */
  @Test
  public void nextAndPreviousChapterByKeys() {
    phone.keys(new int[] {Phone.DOWN, Phone.FIRE, Phone.FIRE});
    String[] walk = {"Genesis: 2", "Genesis: 3", "Exodo: 1", "Exodo: 2", "Exodo: 2"};
    for (int i = 0; i < walk.length; i++) {
      // RIGHT and 9 alternate as next chapter; the walk crosses from Genesis into Exodo, and the
      // last step stays on Exodo 2.
      phone.key(i % 2 == 0 ? Phone.RIGHT : KEY_9);
      assertEquals(walk[i], header());
    }
    assertTrue(phone.screen().shows("Exodo 2"));
    String[] back = {"Exodo: 1", "Genesis: 3", "Genesis: 2", "Genesis: 1"};
    for (int i = 0; i < back.length; i++) {
      // LEFT and 3 alternate as previous chapter, back to Genesis 1.
      phone.key(i % 2 == 0 ? Phone.LEFT : KEY_3);
      assertEquals(back[i], header());
    }
    // LEFT from a first chapter opened with FIRE opens Info, and RIGHT from Info opens Genesis 1
    // again.
    phone.key(Phone.LEFT);
    assertTrue(phone.screen().shows("Mga Kasulatan MB"));
    phone.key(Phone.RIGHT);
    assertEquals("Genesis: 1", header());
  }

  /** Job 6: LEFT leaves a chapter that was opened with RIGHT, also after RIGHT moved on. */
  @Test
  public void leftGoesBackToTheListWhenOpenedWithRight() {
    // RIGHT opens the book, its chapter 1, then chapter 2; LEFT then returns to the list, not to
    // chapter 1.
    phone.keys(new int[] {Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT});
    assertEquals("Genesis: 2", header());
    phone.key(Phone.LEFT);
    assertList("Mga Kasulatan: Genesis", "1");
  }

  /** Job 8. */
  @Test
  public void backFromTheReaderToWhereItWasOpened() {
    phone.keys(new int[] {Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE});
    assertEquals("Genesis: 2", header());
    // Back from the reader highlights the chapter that was open.
    phone.key(KEY_4);
    assertList("Mga Kasulatan: Genesis", "2");
    // The same holds after reopening it with FIRE and leaving by CLEAR, and then by the Back
    // command.
    phone.keys(new int[] {Phone.FIRE, Phone.CLEAR});
    assertList("Mga Kasulatan: Genesis", "2");
    phone.key(Phone.FIRE);
    phone.command("Bumalik");
    assertList("Mga Kasulatan: Genesis", "2");
  }

  /** Job 9 by keys. */
  @Test
  public void goingBackPastTheRootExits() {
    // LEFT from the book returns to the root; one more LEFT there exits.
    phone.keys(new int[] {Phone.DOWN, Phone.FIRE, Phone.LEFT});
    assertFalse(phone.destroyed());
    phone.key(Phone.LEFT);
    assertTrue(phone.destroyed());
  }

  /** Job 9 by the Back command. */
  @Test
  public void backCommandPastTheRootExits() {
    phone.keys(new int[] {Phone.DOWN, Phone.FIRE});
    phone.command("Bumalik");
    assertFalse(phone.destroyed());
    phone.command("Bumalik");
    assertTrue(phone.destroyed());
  }

  /** Job 10. */
  @Test
  public void infoOpensTheInfoPage() {
    // FIRE at start opens Info, the highlighted row.
    phone.key(Phone.FIRE);
    assertTrue(phone.screen().shows("Mga Kasulatan MB"));
    assertTrue(phone.screen().shows("A scripture reader for"));
  }
}
