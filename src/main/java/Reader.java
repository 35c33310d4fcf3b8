/*
 * Reader screen with two display modes. Without touch, text is shown page by page: currentPage
 * selects a window of rows by their summed heights, and running past either end asks the canvas
 * for the next or previous node. With touch, paintScroll draws every row offset by
 * currentYPositionF, which scrollBy keeps between zero and fullHeight. Rows arrive as
 * FormattedTextLine objects through setFormattedTextLines.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Reader extends PrettyScreen {

  Vector textRows = new Vector();
  boolean rowHeightSet = false;
  boolean textRowsLoaded = false;
  boolean hitTheEnd = false;
  boolean canLeaveWithALeftKey = false;
  float currentYPositionF = 0;
  int fullHeight = 0;

  public Reader(String newLabel, boolean displayAtEnd, String smallLabel, String filename, TextCanvas canvasIn, boolean inWithARightKey) {
    super(newLabel, smallLabel, canvasIn);
    canLeaveWithALeftKey = inWithARightKey;

    // The page window is computed right after parsing, and painting draws no rows until
    // textRowsLoaded is set.
    new XMLChapterParser(filename, XMLChapterParser.TYPE_CHAPTER, canvas, this, width);
    calculateRowsBasedOnCurrentPage();
    textRowsLoaded = true;
    if (displayAtEnd) {
      setCurrentPageLast();
    }
  }

  public void pointerPressed(int x, int y) {
    // The hit zone is the soft button bar plus one extra font height; the left half exits the app
    // and the right half returns from the reader.
    if (y > canvas.getHeight() - font.getHeight() - softButtonHeight) {
      if (x < canvas.getWidth()/2) {
        RootListener.getInstance().bailOutWithoutReason();
      } else  {
        canvas.returnFromReader();
      }
    }
  }

  public boolean pointerReleased(int x, int y) {
    return false;
  }

  public void calculateFullHeight() {
    // Cached after the first nonzero result. For example, 10 rows of 16 pixels with interline 2
    // give 180 - 50 = 130, the largest scroll offset.
    if (fullHeight == 0) { // do it only once if possible
      FormattedTextLine currentLine = null;
      for (int i = 0; i < textRows.size(); i++) {
        currentLine = (FormattedTextLine) textRows.elementAt(i);	    
        fullHeight += currentLine.getHeight() + interline;
      }
      fullHeight = fullHeight - 50;
    }
  }

  public int checkFlingToOtherChapter(double velocity) {
    // At the top, a positive velocity asks for the previous chapter (-1); at or past fullHeight, a
    // negative one asks for the next (1); otherwise the result is 0.
    if (currentYPositionF == 0) {
      if (velocity > 0) {
        // change to the previous chapter
        return -1;
      }
    } else {
      if (currentYPositionF >= fullHeight) {
        if (velocity < 0) {
          // change to the next chapter
          return 1;
        }
      }
    }
    return 0;
  }
  
  public void scrollBy(double velocity) {
    // A positive velocity moves the view toward the top; reaching either bound clamps the offset
    // and stops the scroller.
    currentYPositionF -= velocity;
    if (currentYPositionF < 0) {
      currentYPositionF= 0;
      canvas.stopTheScroller();
    }
    if (currentYPositionF > fullHeight) {
      currentYPositionF = fullHeight;
      canvas.stopTheScroller();
    }
    canvas.repaint();
  }
  
  public void paint(Graphics g) {
    super.paint(g);
    if (textRowsLoaded) {
      if (!canvas.isTouchEnabled()) {

        
        checkRowHeight(g);
        int currentY = headerHeight;

        FormattedTextLine currentLine = null;
        for (int i = currentFirstRowIndex; i <= currentLastRowIndex; i++) {
          currentLine = (FormattedTextLine) textRows.elementAt(i);

          // currentLastRowIndex can point at the first row that starts below the page, and this
          // test keeps that row from being drawn.
          if ((currentY) > (pageheight + headerHeight)) {
            g.setClip(0, 0, width, pageheight);
            return;
          }
          currentLine.paint(g, currentY);
          currentY += currentLine.getHeight() + interline;
        }
      } else {
        paintScroll(g);
      }
    }
    g.setClip(0, 0, width, pageheight);
  }

  public void paintScroll(Graphics g) {
    g.setClip(0, headerHeight, canvas.getWidth(), pageheight);

    calculateFullHeight();
    
    // Rows are stacked from minus the scroll offset. A row is drawn when its bottom nextY is not
    // above the content top and its top is above pageheight, and it is shifted down by
    // headerHeight.
    int nextY = -(int)currentYPositionF;
    int currentY = nextY;
    for (int i = 0; i < textRows.size(); i++) {
      FormattedTextLine currentLine = (FormattedTextLine) textRows.elementAt(i);
      nextY += currentLine.getHeight() + interline;
  
      if (nextY >= 0 && currentY < pageheight) {
        currentLine.paint(g, (currentY + headerHeight));
      }
      currentY = nextY;
    }
    g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());

    // paint the soft buttons
    paintSoftButtons(g);

  }
  
  private void calculateRowsBasedOnCurrentPage() {

    int currentY = 0;
    currentFirstRowIndex = -1;
    // Pages advance by pageheight minus one default font line plus one, so consecutive pages
    // overlap by about a line; for example, pageheight 180 with a 16-pixel font puts page 2 at
    // 330.
    int startingY = (pageheight - Font.getDefaultFont().getHeight() + 1) *  currentPage;

    // search through all rows for the first and last row of the current page
    boolean foundALastRow = false;
    int thisRowY = 0;
    int firstRowY = -1;
    for (int i = 0; i <  textRows.size(); i++) {
      thisRowY = currentY;
      currentY += ((FormattedTextLine) textRows.elementAt(i)).getHeight() + interline;
      
      // The first row is the first whose bottom passes startingY; the last is the first row whose
      // top lies more than pageheight below the first row's top.
      if (currentY > startingY && (currentFirstRowIndex == -1)) {
        currentFirstRowIndex = i;
        if (currentFirstRowIndex < 0) {
          currentFirstRowIndex = 0;
        }
        firstRowY = thisRowY;
      }

      if (firstRowY >= 0) {
        if (thisRowY > (firstRowY + pageheight)) {
          currentLastRowIndex = i;
          foundALastRow = true;
          break;
        }
      }
    }
    // No row past the page means this is the final page. The first time, hitTheEnd is set. When it
    // is already set, the next node is requested, and on success the page steps back with the
    // window reduced to the last row.
    if (!foundALastRow) {
      if (hitTheEnd) {
        if (!canvas.getNextNode()) {
          return;
        }
        currentPage--;
        currentFirstRowIndex = textRows.size() - 1;
      }
      currentLastRowIndex = textRows.size() - 1;
      hitTheEnd = true;
    }
    // When startingY lies beyond every row, the previous node is requested, and the method returns
    // without repainting if that request fails.
    if (currentFirstRowIndex == -1) {
      if (!canvas.getPreviousNode()) {
        return;
      }
      currentFirstRowIndex = 0;
    }
    canvas.repaint();
  }

  public void setCurrentPageLast() {
    // Starts at -1 and pages forward until hitTheEnd is set, leaving currentPage on the final
    // page.
    currentPage = -1;
    while (!hitTheEnd) {
      currentPage++;
      calculateRowsBasedOnCurrentPage();
    }
  }

  public boolean pageDown() {
    currentPage++;

    calculateRowsBasedOnCurrentPage();
    return false;
  }

  public boolean pageUp() {
    // Moving up clears hitTheEnd; before page zero, the result of the previous-node request is
    // returned without recomputing rows.
    hitTheEnd = false;
    currentPage--;
    if  (currentPage < 0) {
      return canvas.getPreviousNode();
    }
    calculateRowsBasedOnCurrentPage();    
    return false;
  }

  public void setFormattedTextLines(Vector formattedLines) {
    rowHeightSet = false;
    textRows = formattedLines;
  }

  public void checkRowHeight(Graphics g) {
    for (int i = 0; i < textRows.size(); i++) {
      FormattedTextLine currentRow = (FormattedTextLine) textRows.elementAt(i);
      currentRow.calculateHeightOfLine(g, canvas);
    }
    rowHeightSet = true;
  }


  public int getLeftBorder() {
    return leftBorder;
  }

  public boolean keyPressed(int keyCode) {
    return handleAKey(keyCode);
  }
  
  public boolean handleAKey(int keyCode) {
    // Codes are normalized by KeyConvert first, so the negative cases here are its direction
    // codes. Only -8, key 4, and left with canLeaveWithALeftKey return true; every other key acts
    // and then returns false.
    keyCode = RootListener.getInstance().keyConvert.getCode(keyCode);
    switch (keyCode) {
    case -8:
    case Canvas.KEY_NUM4:
    	return true;
    case -4: // right
      canvas.getNextNode(canLeaveWithALeftKey);
      break;
    case -3: // left
    //only okay to leave with a left key, not a right key.
      if (canLeaveWithALeftKey) {
        return true;
      }
      canvas.getPreviousNode();
      break;
    case -2: // down
    case Canvas.KEY_NUM8:
      pageDown();
      break;
    case -1: // up
    case Canvas.KEY_NUM2:
      pageUp();
      break;
    case Canvas.KEY_NUM3:
      canvas.getPreviousNode();
      break;
    case Canvas.KEY_NUM9:
      canvas.getNextNode();
      break;
    }
    
    return false;
  }
  
}
