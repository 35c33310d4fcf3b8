/*
 * Works the app on a full-screen touch phone by taps, drags and flings, starting a fresh phone
 * before each test. Rows are tapped at the y where their label was drawn, and soft buttons near
 * the bottom corners. After a fling, the tests wait until the open chapter's scroll position stops
 * changing, read through the canvas's private reader field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/** The jobs of ../shared/JOBS.md on a touch phone: MicroEmulator's default phone, full screen. */
public class TouchJobsTest {
  private Phone phone;
  private int bottom;

  @Before
  public void start() {
    phone = new Phone(Phone.TOUCH);
    // Five pixels above the bottom edge, where the soft buttons are tapped.
    bottom = phone.canvas.getHeight() - 5;
  }

  private String header() {
    return phone.screen().header();
  }

  private void tapRow(String label) {
    phone.tap(30, phone.screen().yOf(label) + 3);
  }

  private void openGenesisOne() {
    // The first tap highlights Genesis and the second opens it; one tap then opens chapter 1.
    tapRow("Genesis");
    tapRow("Genesis");
    tapRow("1");
    assertEquals("Genesis: 1", header());
  }

  /** How far the open chapter is scrolled. */
  private float scrolled() throws Exception {
    Field reader = TextCanvas.class.getDeclaredField("reader");
    reader.setAccessible(true);
    return ((Reader) reader.get(phone.canvas)).currentYPositionF;
  }

  /**
   * Polls every 200 ms until two reads agree, then repaints so screen() shows the resting page,
   * and returns that position.
   */
  private float scrolledOnceStill() throws Exception {
    float before;
    do {
      before = scrolled();
      Phone.sleep(200);
    } while (scrolled() != before);
    phone.sync();
    return before;
  }

  /** Jobs 1 and 3: the soft buttons, taps, and a drag of the list. */
  @Test
  public void tableOfContentsByTouch() {
    assertTrue(phone.canvas.isTouchEnabled());
    assertTrue(phone.screen().shows("Lumabas"));
    assertFalse(phone.screen().shows("Bumalik"));
    tapRow("Genesis");
    assertEquals("Mga Kasulatan", header());
    assertEquals("Genesis", phone.screen().highlighted());
    tapRow("Genesis");
    assertEquals("Mga Kasulatan: Genesis", header());
    assertTrue(phone.screen().shows("Bumalik"));

    // The right-hand soft button is Back.
    phone.tap(phone.canvas.getWidth() - 10, bottom);
    assertEquals("Mga Kasulatan", header());
    assertEquals("Genesis", phone.screen().highlighted());

    int genesis = phone.screen().yOf("Genesis");
    // A 20 px drag up, without lifting, moves the list exactly with the finger.
    phone.swipe(120, 100, 0, false);
    assertEquals(genesis - 20, phone.screen().yOf("Genesis"));
    // Lifting after a drag that took no time flings the list on, past where the finger stopped.
    phone.lift(100);
    assertTrue(phone.screen().yOf("Genesis") < genesis - 20);
    phone.swipe(60, 100, 0, true);
    assertEquals(genesis, phone.screen().yOf("Genesis"));
  }

  /** Job 7. */
  @Test
  public void readerByTouch() throws Exception {
    openGenesisOne();
    int creation = phone.screen().yOf("The Creation");
    phone.swipe(150, 110, 200, false);
    assertEquals(creation - 40, phone.screen().yOf("The Creation"));
    assertFalse(phone.screen().shows("Genesis 1"));
    phone.lift(110);
    float lifted = scrolled();
    assertTrue(scrolledOnceStill() > lifted);
    assertEquals("Genesis: 1", header());

    int flings = 0;
    Phone.Screen atTheBottom = null;
    // Fling up until chapter 2 opens, keeping the last screen of chapter 1; the cap of 20 stops
    // the loop if the chapter never ends.
    while ("Genesis: 1".equals(header()) && flings++ < 20) {
      atTheBottom = phone.screen();
      phone.swipe(160, 40, 0, true);
      scrolledOnceStill();
    }
    assertEquals("Genesis: 2", header());
    assertTrue(flings > 1);
    assertTrue(atTheBottom.toString(), atTheBottom.shows("was, and the morning was."));

    // A fling down at the top of chapter 2 opens chapter 1.
    phone.swipe(40, 160, 0, true);
    assertEquals("Genesis: 1", header());
  }

  /** Job 7: a fling down at the top of the first chapter opens Info. */
  @Test
  public void flingDownAtTheTopOpensThePreviousChapter() {
    openGenesisOne();
    phone.swipe(40, 160, 0, true);
    assertTrue(phone.screen().shows("Mga Kasulatan MB"));
  }

  /** Job 8 by the Back soft button. */
  @Test
  public void backSoftButtonReturnsToTheList() {
    openGenesisOne();
    phone.tap(phone.canvas.getWidth() - 10, bottom);
    assertEquals("Mga Kasulatan: Genesis", header());
    assertEquals("1", phone.screen().highlighted());
  }

  /** Job 9 by the Exit soft button. */
  @Test
  public void exitSoftButtonDestroysTheMIDlet() {
    tapRow("Genesis");
    assertFalse(phone.destroyed());
    // The left-hand soft button is Exit.
    phone.tap(10, bottom);
    assertTrue(phone.destroyed());
  }
}
