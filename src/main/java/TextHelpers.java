/*
 * Word-wraps a string into rows that fit a pixel width for a given font, breaking only at single
 * spaces and never inside a word.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;

public class TextHelpers {

  /**
   * Returns a Vector of row strings, and empty text gives an empty Vector. A word wider than width
   * gets a row of its own and is not split. Row width is the sum of word widths plus one space
   * width per join, not a measurement of the joined row.
   */
  public static Vector getTextRows(String text, Font font, int width) {
    char spaceChar = ' ';
    Vector rowsVector = new Vector();
    StringBuffer currentRowText = new StringBuffer();
    int prevIndex = 0;
    int currIndex = text.indexOf(spaceChar);
    if (currIndex == -1) {
      currIndex = text.length();
    }
    int rowWidth = 0;
    int tokenWidth = 0;
    int whitespaceWidth = font.stringWidth(" ");
    String currentToken = null;

    while (currIndex != -1) {
     currentToken = text.substring(prevIndex,currIndex);
     tokenWidth = font.stringWidth(currentToken);
     rowWidth += tokenWidth;
     if (currentRowText.length() > 0) {
         rowWidth += whitespaceWidth;
     }
     // Example with width 50, words of width 20 and a space of 5: "aa bb" reaches 45 and stays,
     // adding "cc" makes 70, so "aa bb" is emitted and "cc" starts the next row at 20.
     if (currentRowText.length() > 0 && rowWidth > width) {

         rowsVector.addElement(currentRowText.toString());

         currentRowText.setLength(0);
         currentRowText.append(currentToken);

         rowWidth = tokenWidth;
     } else {
         if (currentRowText.length() > 0) {
             currentRowText.append(spaceChar);
         }
      currentRowText.append(currentToken);
     }
      if (currIndex == text.length()) {
        break;
      }
     prevIndex = currIndex + 1;
     currIndex = text.indexOf(spaceChar, prevIndex);
     if (currIndex == -1) {
      currIndex = text.length();
     }
   }
   if (currentRowText.length() > 0) {
     rowsVector.addElement(currentRowText.toString());
   }
   return rowsVector;
 }
}
