/*
 * Shows a navigable table of contents. The constructor parses a contents file into a TocNode tree,
 * and the screen lists the children of currentNode. Without touch it draws a key-driven list paged
 * by firstDrawnItem; with touch it draws a pixel-scrolled list offset by currentYPositionF. Keys
 * reach handleAKey, which moves highlightedItem, pages, descends into a child through setNode or
 * climbs with backOut; a child whose path ends in "xml" is handed to the canvas to open a reader
 * instead. Taps pick a row through getRowAtPositionY, and waitingForDebounce stops the release
 * that follows a selection from re-highlighting a row. backOut returns true at the root to tell
 * callers to leave.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TableOfContentsScreen extends PrettyScreen {

    /**
     * Header text; paint recomputes it from currentNode on every frame, so the value set in the
     * constructor only lasts until the first paint.
     */
    private String label;

    private TocNode rootNode;
    private TextCanvas canvas;
    /**
     * Index into currentNode's children; both list styles fill this row with the highlight colour.
     */
    private int highlightedItem = 0;
    /**
     * First child drawn in the key-driven list; paging and moveDownOne advance it so the highlight
     * stays on screen.
     */
    private int firstDrawnItem = 0;
    /**
     * Last child actually drawn in the latest paint, which KEY_NUM9 uses as the start of the next
     * page.
     */
    private int lastDrawnItem = 0;
    private TocNode currentNode;
    private RootListener app;
    private int debugCounter = 0;

    private Font font;

    /**
     * Touch-list scroll offset in pixels, kept between 0 and fullHeight by scrollBy and reset to 0
     * by setNode.
     */
    float currentYPositionF = 0;
    /**
     * Zero means "not yet computed"; setNode clears it so the next touch paint measures the new
     * node.
     */
    int fullHeight = 0;
    /**
     * While true, pointerReleased leaves the highlight alone, so the release of a tap that opened
     * or changed a node does not also select a row.
     */
    boolean waitingForDebounce = false;

    public TableOfContentsScreen(String tocFilename, TextCanvas baseCanvas) {

        super(tocFilename, "", baseCanvas);

        app = RootListener.getInstance();
        canvas = baseCanvas;
        XMLTocParser newParser = new XMLTocParser();
        rootNode = newParser.getRootNodeFromFilename(tocFilename);
        currentNode = rootNode;

        // Set for the first release, which can belong to the tap that created this screen.
        waitingForDebounce = true;
        label = rootNode.getLabel();
        font = baseCanvas.getFont();

    }

    /**
     * Shortens label with "..." until it fits the canvas width, measured in labelFont, and stores
     * the result back in label. The first guess scales the length by the width ratio minus 2
     * characters. Example: a 60-character label 480 pixels wide on a 240-pixel canvas starts at
     * 240*60/480-2 = 28 characters, then drops one character at a time until the width is at most
     * 240 minus the width of the ellipsis.
     */
    private String testLabel() {
        int testWidth = labelFont.stringWidth(label);
        int neededWidth = canvas.getWidth();

        if (testWidth > canvas.getWidth()) {
            int currentLength = label.length();
            String elipsis = "...";

            int elipsisWidth = labelFont.stringWidth(elipsis);
            neededWidth -= elipsisWidth;
            int currentGuess = (canvas.getWidth() * currentLength / testWidth) - 2;
            testWidth = labelFont.stringWidth(label.substring(0, currentGuess));

            while (testWidth > neededWidth) {
                currentGuess--;
                testWidth = labelFont.stringWidth(label.substring(0, currentGuess));
            }
            label = label.substring(0, currentGuess) + elipsis;
        }
        return label;
    }

    /**
     * Same proportional-guess truncation as testLabel, but measured in the body font and applied
     * to one list row without changing any field.
     */
    private String testLine(String line) {
        int testWidth = font.stringWidth(line);
        int neededWidth = canvas.getWidth();

        if (testWidth > canvas.getWidth()) {
            int currentLength = line.length();
            String elipsis = "...";

            int elipsisWidth = font.stringWidth(elipsis);
            neededWidth -= elipsisWidth;
            int currentGuess = (canvas.getWidth() * currentLength / testWidth) - 2;
            testWidth = font.stringWidth(line.substring(0, currentGuess));
            while (testWidth > neededWidth) {
                currentGuess--;
                testWidth = font.stringWidth(line.substring(0, currentGuess));
            }
            line = line.substring(0, currentGuess) + elipsis;
        }

        return line;
    }

    public void setRootNode(TocNode rootNode) {
        this.rootNode = rootNode;
    }

    public TocNode getRootNode() {
        return this.rootNode;
    }

    public String getLabel() {
        return label;
    }

    public void calculateFullHeight() {
        // calculates full height the first time, then only returns the same
        // value
        if (fullHeight != 0) {
            return;
        }
        // Each row counts twice the font height, matching the spacing used by paintScroll and
        // getRowAtPositionY; 10 children in a 16-pixel font give 320, then 270 after the
        // subtraction below.
        for (int i = 0; i < currentNode.getChildren().size(); i++) {
            fullHeight += font.getHeight() + font.getHeight();
        }
        fullHeight -= 50;
    }

    /**
     * A positive velocity lowers the offset and so moves the list toward its top. Hitting either
     * limit clamps the offset and cancels the canvas fling timer so it stops pushing.
     */
    public void scrollBy(double velocity) {
        currentYPositionF -= velocity;
        if (currentYPositionF < 0) {
            currentYPositionF = 0;
            canvas.stopTheScroller();
        }

        if (currentYPositionF > fullHeight) {
            currentYPositionF = fullHeight;
            canvas.stopTheScroller();
        }
        canvas.repaint();
    }

    /**
     * Maps a screen y to a child index using the same row layout as paintScroll: rows are two font
     * heights tall and start at headerHeight minus the scroll offset. Example: header 20, offset
     * 0, font 15 gives row 0 at 20 to 50 and row 1 at 50 to 80, so y=60 returns 1. A y exactly on
     * a boundary returns the upper row.
     */
    public int getRowAtPositionY(int y) {

        int nextY = headerHeight - ((int) currentYPositionF);
        int currentY = nextY;

        for (int currentItem = 0; currentItem < currentNode.getChildren().size(); currentItem++) {
            nextY += (font.getHeight() + font.getHeight());

            if (nextY >= y && currentY <= y) {
                return currentItem;

            }
            currentY = nextY;
        }
        // A y above the first row or below the last row falls back to row 0.
        return 0;
    }

    public void pointerPressed(int x, int y) {
        waitingForDebounce = false;

        // The bottom strip holds the soft buttons. Its left half exits the application and its
        // right half steps up one level.
        if (y > (canvas.getHeight() - font.getHeight() - softButtonHeight)) {
            if (x < canvas.getWidth() / 2) {
                RootListener.getInstance().bailOutWithoutReason();
            } else {
                this.backOut();
            }
        } else {
            // select the proper Item
            int oldHighlightedItem = this.highlightedItem;
            int highlightedItem = getRowAtPositionY(y);

            // a tap on the already highlighted row opens it
            if (oldHighlightedItem == highlightedItem) {
                selectOne();
                waitingForDebounce = true;
            }
        }
    }

    /**
     * Moves the highlight to the released row unless a selection has just been made. It always
     * returns false.
     */
    public boolean pointerReleased(int x, int y) {
        if (!waitingForDebounce) {
            highlightedItem = getRowAtPositionY(y);
        }
        return false;
    }

    /**
     * Touch-mode list painting, clipped to the area under the header so rows that are scrolled
     * partly under the header are cut off.
     */
    private void paintScroll(Graphics g) {
        g.setClip(0, headerHeight, this.width, this.pageheight);
        calculateFullHeight();
        int nextY = headerHeight - ((int) currentYPositionF);
        int currentY = nextY;
        int currentX = interline;
        int currentItem = 0;
        TocNode thisNode = null;
        String spacer = "  ";

        if (canvas.getWidth() > 240) {
            spacer = "   ";
        }

        while (currentItem < currentNode.getChildren().size()) {
            nextY += (font.getHeight() + font.getHeight());
            // Rows whose bottom edge is still above the header are skipped but still advance
            // currentY.
            if (nextY > headerHeight) {
                thisNode = (TocNode) currentNode.getChildren().elementAt(currentItem);

                if (currentItem == highlightedItem) {
                    g.setColor(canvas.getHighlightedBackGroundColor());
                    g.fillRect(0, currentY, canvas.getWidth(), font.getHeight());
                    g.setColor(canvas.getHighlightedColor());
                }
                String drawThing = testLine(spacer + thisNode.getLabel());
                g.drawString(drawThing, currentX, currentY, Graphics.LEFT | Graphics.TOP);

                if (currentItem == highlightedItem) {
                    g.setColor(canvas.getTextColor());
                }
            }
            currentY = nextY;

            lastDrawnItem = currentItem;

            currentItem++;
            // Stops once the next row would start below the visible page, so lastDrawnItem is the
            // last row that was reached.
            if (currentY > pageheight + headerHeight) {
                break;
            }
        }
        g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        // Restores the full-canvas clip before the soft buttons are drawn outside the list area;
        // the flag is true whenever a level above exists to back out to.
        paintSoftButtons(g, rootNode != currentNode);

    }

    public void paint(Graphics g) {

        if (currentNode != null) {
            // Prefers the long label and falls back to the short one when the long one is wider
            // than the canvas; testLabel then adds the ellipsis if even the short one is too wide.
            label = currentNode.getBigLabel();
            if (labelFont.stringWidth(label) > canvas.getWidth()) {
                label = currentNode.getLabel();
            }
        }

        // Its return value is not needed because it writes the truncated text into label itself.
        testLabel();

        g.setFont(font);
        g.setColor(canvas.getBackGroundColor());
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        g.setColor(canvas.getTextColor());

        //draw header
        g.setColor(canvas.getLabelBackGroundColor());
        g.fillRect(0, 0, canvas.getWidth(), headerHeight);
        String spacer = "  ";

        if (canvas.getWidth() > 240) {
            spacer = "   ";
        }
        g.setColor(canvas.getLabelTextColor());

        // paint the header
        if (label != null) {
            g.setFont(labelFont);
            g.drawString(label, canvas.getWidth() / 2, 1, Graphics.HCENTER | Graphics.TOP);
            g.setFont(font);
        }

        g.setColor(canvas.getTextColor());

        // The key-driven list spaces rows by one font height plus interline, which is tighter than
        // the doubled spacing of the touch list.
        if (!canvas.isTouchEnabled()) {
            int currentX = interline;
            int currentY = headerHeight;
            for (int currentItem = firstDrawnItem; currentItem < currentNode.getChildren().size(); currentItem++) {
                TocNode thisNode = (TocNode) currentNode.getChildren().elementAt(currentItem);
                if (currentItem == highlightedItem) {
                    g.setColor(canvas.getHighlightedBackGroundColor());
                    g.fillRect(0, currentY, canvas.getWidth(), font.getHeight());
                    g.setColor(canvas.getHighlightedColor());
                }
                String drawThing = testLine(spacer + thisNode.getLabel());
                g.drawString(drawThing, currentX, currentY, Graphics.LEFT | Graphics.TOP);

                if (currentItem == highlightedItem) {
                    g.setColor(canvas.getTextColor());
                }
                currentY += (font.getHeight() + interline);

                lastDrawnItem = currentItem;
                if (currentY > pageheight) {
                    break;
                }
            }
        } else {
            paintScroll(g);
        }
    }

    /**
     * Advances the highlight and pages by one row when the highlighted row's bottom comes within
     * 40 pixels of pageheight. Example: rows of 20 pixels and a pageheight of 200 give a limit of
     * 160, reached when the highlight is 7 rows past firstDrawnItem. The final clamp keeps the
     * highlight on the last child.
     */
    private void moveDownOne() {
        highlightedItem++;

        if (((highlightedItem - firstDrawnItem) + 1) * (font.getHeight() + interline) >= (pageheight - 40)) {
            firstDrawnItem++;
        }
        if (highlightedItem > currentNode.getChildren().size() - 1) {
            highlightedItem = currentNode.getChildren().size() - 1;
        }
    }

    private void moveUpOne() {
        highlightedItem--;
        if (highlightedItem < 0) {
            highlightedItem = 0;
        }
        if (highlightedItem < firstDrawnItem) {
            firstDrawnItem = highlightedItem;
        }
    }

    /**
     * Returns true at the root so the caller can exit. Otherwise it shows the parent,
     * re-highlights the child recorded by selectOne or selectWithRight, and advances
     * firstDrawnItem until that row is within one page.
     */
    public boolean backOut() {
        if (currentNode.getParent() == null) {
            return true;
        } else {
            setNode(currentNode.getParent());
            highlightedItem = currentNode.getCurrentItem();
            while (((highlightedItem - firstDrawnItem) * (font.getHeight() + interline)) > pageheight) {
                firstDrawnItem++;
            }
        }
        return false;
    }

    /**
     * Resets scroll position, paging, highlight and the cached fullHeight, so each node is
     * measured and shown from its top.
     */
    private void setNode(TocNode newNode) {

        currentYPositionF = 0;
        currentNode = newNode;
        highlightedItem = 0;
        firstDrawnItem = 0;
        lastDrawnItem = 0;
        fullHeight = 0;
        waitingForDebounce = true;
    }

    /**
     * Records the chosen index on the current node so backOut can restore it. An "xml" path opens
     * a reader with the flag false; any other path descends into that child.
     */
    private void selectOne() {

        TocNode testNode = (TocNode) currentNode.getChildren().elementAt(highlightedItem);
        currentNode.setCurrentItem(highlightedItem);
        if (testNode.getPath().endsWith("xml")) {
            canvas.makeNewReaderScreen(testNode, false);
        } else {
            setNode(testNode);
        }
    }

    /**
     * Same as selectOne except that the reader is told it was opened with the flag true.
     */
    private void selectWithRight() {

        TocNode testNode = (TocNode) currentNode.getChildren().elementAt(highlightedItem);
        currentNode.setCurrentItem(highlightedItem);
        if (testNode.getPath().endsWith("xml")) {
            canvas.makeNewReaderScreen(testNode, true);
        } else {
            setNode(testNode);
        }
    }

    public boolean keyPressed(int keyCode) {
        return handleAKey(keyCode);
    }

    /**
     * Advances debugCounter only when it is odd, and reports whether it did.
     */
    private boolean debug7() {
        if (((debugCounter & 1) == 1)) {
            debugCounter++;
            return true;
        }
        return false;
    }

    /**
     * Advances debugCounter only when it is even, so pressing 7 then 1 moves it forward by two and
     * any other order stalls it.
     */
    private boolean debug1() {
        if (((debugCounter & 1) == 1)) {
            return false;
        }
        debugCounter++;
        if (debugCounter == 7) {
        }
        return true;
    }

    public boolean handleAKey(int keyCode) {
        boolean debugNeedsReset = true;
        // Key codes are translated through the application's converter first, so the cases below
        // see converted codes.
        keyCode = app.keyConvert.getCode(keyCode);

        switch (keyCode) {
            case Canvas.KEY_NUM7:
                if (debug1()) {
                    debugNeedsReset = false;
                }
                // falls through to moving down
            case Canvas.KEY_NUM8:
            // The negative codes share cases with number keys; the canvas sends -5 for its select
            // command and -8 for its back command.
            case -2:
                moveDownOne();
                break;
            case Canvas.KEY_NUM1:
                if (debug7()) {
                    debugNeedsReset = false;
                }
                break;
            case Canvas.KEY_NUM6:
            case -4:
                selectWithRight();
                break;
            case Canvas.KEY_NUM2:
            case -1:
                moveUpOne();
                break;
            case Canvas.KEY_NUM5:
            case -5:
                selectOne();
                break;
            case Canvas.KEY_NUM4:
            case -3:
            case -8:
                // Only a back-out at the root returns true; every other key returns false.
                if (this.backOut()) {
                    return true;
                }
                break;
            case Canvas.KEY_NUM3:
                pageUp();
                break;
            case Canvas.KEY_NUM9:
                // Pages forward by starting the list at the last row drawn in the previous paint.
                firstDrawnItem = lastDrawnItem;
                highlightedItem = firstDrawnItem;
                break;

        }

        return false;
    }

    /**
     * Moves the list start back by as many rows as the canvas height holds in font heights, for
     * example 320/16 = 20 rows, clamps it at 0 and highlights the new first row.
     */
    private void pageUp() {
        int height = canvas.getHeight();
        int tempFontHeight = font.getHeight();
        if (height != 0) {
            int numlines = (height / tempFontHeight);
            firstDrawnItem -= numlines;
            if (firstDrawnItem < 0) {
                firstDrawnItem = 0;
            }
        }
        highlightedItem = firstDrawnItem;
    }
}
