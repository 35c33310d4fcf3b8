/*
 * Serves as the single MIDP canvas that routes painting, keys, soft commands and pointer input to
 * the screen named by currentState: the table of contents, a Reader or an options screen.
 * takeControl must run first. It turns on full-screen touch mode when the device has pointer
 * events, adds the select and back commands, builds the contents screen and enters the contents
 * state. Drags scroll the active screen directly; a fast release starts a Timer whose task slows
 * currentVelocity every 50 ms until it falls below a minimum. A fast fling in the reader can
 * instead load the previous or next TocNode. currentNode tracks the node the reader shows so that
 * chapter stepping can walk the tree.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

public class TextCanvas extends Canvas implements Runnable, CommandListener {

    private Reader reader;
    private TableOfContentsScreen tocScreen;
    private OptionsScreen optionsScreen;
    private int backGroundColor = 0xffffff;
    private int softButtonColor = 0x5f;
    private int textColor = 0;
    private int softButtonTextColor = 0xcfcf00;
    private int redTextColor = 0xaf0000;
    private int blueTextColor = 0xaf;
    private int labelTextColor = 0xcfcf00;
    private int LabelBackGroundColor = 0x5f;
    /**
     * Selects which screen receives paint, key, command and pointer calls; it stays in the initial
     * state, where input is ignored, until takeControl runs.
     */
    private int currentState = AppState.STATE_INIT;
    private int highlightedBackGroundColor = 0xefefaf;
    private int highlightedColor = 0;
    /**
     * Node shown by the reader; getNextNode and getPreviousNode step from it.
     */
    private TocNode currentNode;
    private int dy = 0;
    private int firstX = 0;
    private int firstY = 0;
    /**
     * Previous drag y, so each pointerDragged scrolls only by the movement since the last event.
     */
    private int lastY = 0;
    /**
     * Fling thresholds in screen heights per second, compared against relativeVelocityY in
     * pointerReleased.
     */
    private final static double xFlingVelocity = .2;
    private final static double yFlingVelocity = .2;
    private Font font = Font.getDefaultFont();
    private long firstTouchTime = 0;
    private double currentVelocity = 0; //rate at which screen is moving
    /**
     * Once the decaying velocity's magnitude falls below this, the timer task stops the fling.
     */
    private double currentMinimumVelocity = 2; //rate below which scroller will stop
    /**
     * Scaled by 50 in the timer task, so each 50 ms tick removes 2 from the velocity's magnitude.
     */
    private double currentAcceleration = .04;
    private String backName;
    private String selectName;
    
    float currentYPosition; //y position of first line of text

    Command backCommand;
    Command selectCommand;
    Timer timer;
    /**
     * A new Timer and task are made for each fling; cancelling the old Timer stops that fling.
     */
    myTimerTask timertask;

    private boolean touchEnabled = false;
    private Graphics g;

    protected void paint(Graphics g) {

        List l = new List("LocationPresence:", List.IMPLICIT);
        l.append("Hello World", null);

        switch(currentState) {
            case AppState.STATE_INIT:
                break;
            case AppState.STATE_TOC:
                tocScreen.paint(g);
                break;
            case AppState.STATE_READER :
                reader.paint(g);
                break;
            case AppState.STATE_OPTIONS:
                optionsScreen.paint(g);
                break;
            default:
                break;
        }
    }

    public void takeControl(String backname, String selectname) {
        backName = backname;
        selectName = selectname;

        // Touch devices go full screen, and touchEnabled switches the contents screen to its
        // pixel-scrolled layout.
        if (hasPointerEvents()) {
            this.setFullScreenMode(true);
            touchEnabled = true;
        }


        // Select gets priority 1 and back gets priority 2, so select ranks ahead where the device
        // orders commands by priority.
        backCommand = new Command(backname, Command.ITEM, 2);
        selectCommand = new Command(selectname, Command.ITEM, 1);
        this.setCommandListener(this);
        this.addCommand(selectCommand);
        this.addCommand(backCommand);
        // Must come before the state change so that paint and input in the contents state always
        // find a screen.
        tocScreen = new TableOfContentsScreen("toc.xml", this);
        currentState = AppState.STATE_TOC;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public Font getFont() {
        return this.font;
    }

    public int getTextColor() {
        return textColor;
    }

    public void run() {
        paint(g);
    }

    public int getLabelBackGroundColor() {
        return LabelBackGroundColor;
    }

    public int getLabelTextColor() {
        return labelTextColor;
    }

    public int getBackGroundColor() {
        return backGroundColor;
    }

    public int getHighlightedBackGroundColor() {
        return highlightedBackGroundColor;
    }

    public int getHighlightedColor() {
        return highlightedColor;
    }

    public int getSoftButtonColor() {
        return softButtonColor;
    }

    public int getSoftButtonTextColor() {
        return softButtonTextColor;
    }

    public void pointerPressed(int x, int y) {
        // A new touch cancels any running fling so the list stops under the finger.
        if (timer != null) {
            timer.cancel();
        }
        //get starting point for a drag
        firstX = x;
        firstY = y;
        lastY = y;

        //get starting point for a fling
        firstTouchTime = System.currentTimeMillis();

        switch(currentState){
        case AppState.STATE_TOC:
            tocScreen.pointerPressed(x, y);
            break;
        case AppState.STATE_READER :
            if (reader != null) {
                reader.pointerPressed(x, y);
            }
            break;
        default :
            break;
        }
    }

    public void pointerDragged(int x, int y) {
        // Figure out how much pointer has been dragged in the y direction
        dy = y - lastY;

        // Store the new position for next time
        lastY = y;

        // If there is significant movement, scroll and repaint
        if (dy > 0.5 || dy < -0.5) {
            // dy is an int, so this scrolls for any movement of at least one pixel.
            scrollBy(dy);
        }
    }

    public void pointerReleased(int x, int y) {

        switch(currentState){
        case AppState.STATE_TOC:
            // The contents screen is first scrolled by the last fling velocity and then handles
            // the release itself.
            tocScreen.scrollBy(currentVelocity);
            tocScreen.pointerReleased(x,y);
            break;
        case AppState.STATE_READER :
            // A reader that handles the release itself also stops any fling and skips the fling
            // logic below.
            if( reader != null && reader.pointerReleased(x,y)){
                if (timer != null) {
                    timer.cancel();
                }
                return;
            }
            break;
        default :
            break;
        }

        //get final point of a fling
        int totalDy = y - firstY;
        long elapsedTime = System.currentTimeMillis() - firstTouchTime;
        double velocityY = (double) totalDy / elapsedTime;
        // Converts pixels per millisecond to screen heights per second. Example: 100 pixels in 200
        // ms on a 320-pixel screen is 0.5 px/ms, and 0.5*1000/320 is about 1.56, which is above
        // the 0.2 threshold, so the release counts as a fling.
        double relativeVelocityY = velocityY * 1000 / getHeight();

        // Do we want to scroll at all? No, then bail.
        if (!(relativeVelocityY > yFlingVelocity || relativeVelocityY < -yFlingVelocity)) {
            return;
        }

        // Does the doodad need to stop moving from a previous scroll?
        if (timer != null) {
            timer.cancel();
        }

        //determine which direction we need to flip the screen
        if (currentState == AppState.STATE_READER) {
            // The reader answers -1 or 1 to swap in the previous or next chapter instead of
            // scrolling.
            if (reader.checkFlingToOtherChapter(relativeVelocityY) == -1) {
                getPreviousNode();
                return;
            } else if (reader.checkFlingToOtherChapter(relativeVelocityY) == 1) {
                getNextNode();
                return;
            }
        }

        // Scroll it by a multiplied factor, then set up a timer task
        // to scroll it at a predetermined rate

        currentVelocity = 50.0 * velocityY;
        scrollBy(currentVelocity);
        timer = new Timer();
        timertask = new myTimerTask(this);
        timer.schedule(timertask, 50, 50);
    }


    /**
     * Passes the same velocity to whichever screen is active, so drags and fling ticks share one
     * path.
     */
    private void scrollBy(double currentVelocity) {
        switch (currentState) {
            case AppState.STATE_TOC:
                tocScreen.scrollBy(currentVelocity);
                break;
            case AppState.STATE_READER:
                if (reader != null) {

                    reader.scrollBy(currentVelocity);
                }
                break;
            default:
                break;
        }
        //move the screen from drag velocity
        currentYPosition += currentVelocity;

    }

    /**
     * Slows the fling on each tick. A velocity of 25 scrolls by 23, 21 and so on down to 3, which
     * is 11 steps; the next value, 1, is below the minimum of 2, so the velocity is set to 0 and
     * the Timer is cancelled. Negative velocities decay toward zero the same way.
     */
    private static class myTimerTask extends TimerTask {

        private final TextCanvas textCanvas;

        private myTimerTask(TextCanvas canvas) {
            super();
            textCanvas = canvas;
        }

        public void run() {
            // This will be executed every 50ms to determine how to scroll

            // Slow it down automatically at a predetermined velocity.
            // If it becomes too slow, stop it

            if (textCanvas.currentVelocity < 0) {
                textCanvas.currentVelocity += 50 * textCanvas.currentAcceleration;
                if (textCanvas.currentVelocity > -textCanvas.currentMinimumVelocity) {
                    textCanvas.currentVelocity = 0;
                    textCanvas.timer.cancel();
                    return;
                }
            } else {
                textCanvas.currentVelocity -= 50 * textCanvas.currentAcceleration;
                if (textCanvas.currentVelocity < textCanvas.currentMinimumVelocity) {
                    textCanvas.currentVelocity = 0;
                    textCanvas.timer.cancel();
                    return;
                }
            }
            textCanvas.scrollBy(textCanvas.currentVelocity);
        }
    }

    protected void keyPressed(int keyCode) {
        handleKey(keyCode);
    }

    /**
     * Held keys repeat the same handling as single presses, so holding a movement key keeps
     * scrolling.
     */
    protected void keyRepeated(int keyCode) {
        handleKey(keyCode);
    }

    public void returnFromReader() {
        reader = null;
        currentState = AppState.STATE_TOC;
    }

    /**
     * Each screen's keyPressed returns true to ask to leave: at the contents root this exits the
     * application, the reader returns to the contents, and the options screen restores the state
     * it recorded. The canvas repaints after every key.
     */
    protected void handleKey(int keyCode) {
        switch (currentState) {
            case AppState.STATE_TOC:
                if (tocScreen.keyPressed(keyCode)) {
                    RootListener.getInstance().bailOutWithoutReason();

                }
                break;
            case AppState.STATE_INIT:

                break;
            case AppState.STATE_READER:
                if (reader.keyPressed(keyCode)) {
                    returnFromReader();
                }
                break;
            case AppState.STATE_OPTIONS:
                if (optionsScreen.keyPressed(keyCode)) {
                    currentState = optionsScreen.getPreviousAppState();
                    optionsScreen = null;
                }
                break;

        }
        this.repaint();
    }

    /**
     * Called by the contents screen when scrolling hits either end.
     */
    public void stopTheScroller() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public int getRedTextColor() {
        return redTextColor;
    }

    public int getBlueTextColor() {
        return blueTextColor;
    }

    /**
     * Records the node so that later fling-driven chapter steps start from it.
     */
    public boolean makeNewReaderScreen(TocNode node, boolean fromRightArrow) {
        currentNode = node;
        reader = new Reader(node.getBigLabel(), false, node.getLabel(), node.getFullPath(), this, fromRightArrow);
        currentState = AppState.STATE_READER;
        if (reader == null) {
            return false;
        }
        return true;
    }

    public boolean getNextNode() {
        return getNextNode(false);
    }

    /**
     * Returns true when the current node has no next node and leaves everything unchanged;
     * otherwise it replaces the reader in place without changing currentState.
     */
    public boolean getNextNode(boolean canLeaveWithLeft) {
        TocNode nextNode = currentNode.getNextNode();
        if (nextNode == null) {
            return true;
        }
        currentNode = nextNode;
        reader = null; //dispose of reader
        reader = new Reader(nextNode.getBigLabel(), false, nextNode.getLabel(), nextNode.getFullPath(), this, canLeaveWithLeft);
        return false;
    }

    public boolean getPreviousNode() {
        TocNode previousNode = currentNode.getPreviousNode();
        if (previousNode == null) {
            return true;
        }
        currentNode = previousNode;
        reader = null;
        // Unlike getNextNode, this passes true as the reader's second argument.
        reader = new Reader(previousNode.getBigLabel(), true, previousNode.getLabel(), currentNode.getFullPath(), this, false);

        return false;
    }

    public void commandAction(Command c, Displayable d) {

        switch (currentState) {
            case AppState.STATE_TOC:
                if (c.getLabel().equals(selectName)) {
                    // Soft commands reuse the key path through the codes -5 and -8, which
                    // handleAKey treats like selecting and backing out.
                    tocScreen.keyPressed(-5);
                    this.repaint();
                } else if (c.getLabel().equals(backName)) {
                    if (tocScreen != null) {
                        if (tocScreen.keyPressed(-8)) {
                            RootListener.getInstance().bailOutWithoutReason();
                        }
                        this.repaint();
                    }
                }
                break;
            case AppState.STATE_READER:
                if (reader == null) {
                    break;
                }
                // Only the back command acts in the reader state; it drops the reader and returns
                // to the contents list.
                if (c.getLabel().equals(backName)) {
                    returnFromReader();
                    this.repaint();
                }
                break;
            case AppState.STATE_OPTIONS:
                break;
            default:
                break;
        }
    }
}
