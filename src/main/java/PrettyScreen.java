/*
 * Base layout for titled screens. The constructor derives spacing, borders, header height, content
 * width and page height from the canvas default font, and picks a title that fits. paint draws the
 * background and the title bar, and paintSoftButtons draws a bar with the exit and back labels
 * along the bottom.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PrettyScreen {
  protected String bigLabel;
  protected String smallLabel;

  protected String drawingLabel;

  protected int currentFirstRowIndex = 0;
  protected int currentLastRowIndex = 0;
  protected int currentPage;
  protected int width;
  protected int pageheight;
  protected int interline;
  protected int leftBorder = 1;
  protected int headerHeight = 0;
  protected TextCanvas canvas;
  protected Font font;
  int softButtonHeight = 0;

  protected Font labelFont;

  public PrettyScreen(String newLabel, String aSmallLabel, TextCanvas canvasIn) {
    bigLabel = newLabel;
    smallLabel = aSmallLabel;
    canvas = canvasIn;

    font = canvas.getFont();
    // The bar is two default-font lines tall, for example 32 pixels with a 16-pixel font.
    softButtonHeight = font.getHeight()*2;
    labelFont   = FormattedTextLine.getFontBasedOnChunkFlags(FormattedText.FLAG_BOLD | FormattedText.FLAG_SIZE_MEDIUM, canvas);
    
    // do some very simple dpi detection here.
    if (font.getHeight() < 10) {
      interline = 1;
    } else if (font.getHeight() < 20) {
      leftBorder  = 2;
      interline   = 2;
    } else {
      leftBorder  = 3;
      interline   = 4;
    }

    // The short label is used only when the long one is wider than the canvas in the default font;
    // the bold medium label font is checked next.
    if (font.stringWidth(bigLabel) > canvas.getWidth()) {
      drawingLabel = smallLabel;
    } else {
      drawingLabel = bigLabel;
    }
    
    // if the label is still too wide, truncate it and add an ellipsis
    int testWidth = labelFont.stringWidth(drawingLabel);

    int neededWidth = canvas.getWidth();
    if (testWidth > canvas.getWidth()) {
      int currentLength = drawingLabel.length();
      String elipsis = "...";
      int elipsisWidth = labelFont.stringWidth(elipsis);
      neededWidth = neededWidth - elipsisWidth;
      
      // a wild guess
      int currentGuess = canvas.getWidth() * currentLength / testWidth - 2;

      testWidth = labelFont.stringWidth(drawingLabel.substring(0,currentGuess));
      while (testWidth > neededWidth){
        currentGuess--;
        testWidth = labelFont.stringWidth(drawingLabel.substring(0,currentGuess));
      }
      drawingLabel = drawingLabel.substring(0,currentGuess) + elipsis;
    }
    
    // The header is one font line plus interline above and below, for example 16+2+2 = 20 pixels;
    // the content width removes the left border on both sides.
    headerHeight = font.getHeight() + interline + interline;
    width = canvas.getWidth() - (leftBorder * 2);
    pageheight =  canvas.getHeight() - headerHeight;

  }

  public void paintSoftButtons(Graphics g) {
    paintSoftButtons(g, true);
  }

  public void paintSoftButtons(Graphics g, boolean drawBack) {
    Font font = FormattedTextLine.getFontBasedOnChunkFlags(FormattedText.FLAG_BOLD | FormattedText.FLAG_SIZE_MEDIUM, canvas);
    g.setFont(font);
    g.setColor(canvas.getSoftButtonColor());
    int spaceOnSidesOfButtons = 5;

    // fill in the soft buttons
    g.fillRect(0, canvas.getHeight() - softButtonHeight, canvas.getWidth(), softButtonHeight);

    g.setColor(canvas.getSoftButtonTextColor());
    // Labels sit 1.5 font heights above the bottom edge, inside the two-line bar; the back label
    // is right-aligned by subtracting its own width.
    g.drawString(MgaKasulatanMB.getApp().language.exitName, spaceOnSidesOfButtons, canvas.getHeight() - (int) (font.getHeight()*1.5), Graphics.LEFT | Graphics.TOP);
	if (drawBack) {
		g.drawString(MgaKasulatanMB.getApp().language.backName, canvas.getWidth() - spaceOnSidesOfButtons - font.stringWidth(MgaKasulatanMB.getApp().language.backName), canvas.getHeight() - (int) (font.getHeight()*1.5), Graphics.LEFT | Graphics.TOP);
	}
	    g.setColor(canvas.getBackGroundColor());
    // A vertical divider at the center and a three-pixel tick on the bar's top edge, both in the
    // background color.
    g.drawLine(canvas.getWidth()/2, canvas.getHeight() - softButtonHeight, canvas.getWidth()/2, canvas.getHeight());    
    g.drawLine(canvas.getWidth()/2 - 1, canvas.getHeight() - softButtonHeight, canvas.getWidth()/2 + 1, canvas.getHeight() - softButtonHeight);

  }
  public void paint(Graphics g) {
    String label = drawingLabel;

    // color the background
    g.setColor(canvas.getBackGroundColor());
    g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
    g.setColor(canvas.getTextColor());

    // put in the title bar
    g.setColor(canvas.getLabelBackGroundColor());
    g.fillRect(0, 0, canvas.getWidth(), headerHeight);
    g.setColor(canvas.getLabelTextColor());
    Font font = FormattedTextLine.getFontBasedOnChunkFlags(FormattedText.FLAG_BOLD | FormattedText.FLAG_SIZE_MEDIUM, canvas);
    g.setFont(font);


      if (label != null) {
        g.drawString(label, canvas.getWidth()/2, 1, Graphics.HCENTER | Graphics.TOP);
      }
	    g.setColor(canvas.getTextColor());
  }
  

}
