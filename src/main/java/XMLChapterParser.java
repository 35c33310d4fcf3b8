/*
 * Turns a chapter resource into formatted, word-wrapped text lines for a Reader. The constructor
 * loads the whole file as a UTF-8 string and, for TYPE_CHAPTER only, walks it with one shared
 * cursor, currentPointer. getNextTag reads a tag name and its attributes, the main loop picks a
 * style by comparing the name's hash, and helper methods take the text after or inside the tag.
 * Styled text is wrapped into currentTextLine starting at currentTextX, each finished line is
 * appended to textLines, and the whole list is handed to the reader at the end.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public class  XMLChapterParser {
public final static int TYPE_CHAPTER = 0;
public final static int TYPE_TOC = 1;


// static hash constants for our xml elements
private static final int START = "c".hashCode();
private static final int CHAPTER = "chapter".hashCode();
private static final int CHAPTER_END = "/chapter".hashCode();
private static final int TITLE = "t".hashCode();
private static final String TITLE_STRING = "</t>";
private static final int SUB_TITLE = "st".hashCode();
private static final int TAB_DELIMETER = "tr".hashCode();
private static final String SUB_TITLE_STRING = "</st>";
private static final int ALT_SUB_TITLE = "tn".hashCode();
private static final String ALT_SUB_TITLE_STRING = "</tn>";
private static final int VERSE = "v".hashCode();
private static final int VERSE_END = "/v".hashCode();
private static final int DATA = "d".hashCode();
private static final int DATA_END = "/d".hashCode();
private static final int ITALICS = "i".hashCode();
private static final String ITALICS_STRING = "</i>";
private static final int HEADINGS = "ss".hashCode();
private static final String HEADINGS_STRING = "</ss>";
private static final int REFERENCE = "sr".hashCode();
private static final String REFERENCE_STRING = "sr";
private static final int HEAD = "head".hashCode();
private static final int HEAD_END = "/head".hashCode();
private static final int BODY = "body".hashCode();
private static final int BODY_END = "/body".hashCode();
private static final int END = "/c".hashCode();
private static final int GARBAGE = "br/".hashCode();
private static final int FOOTNOTE = "sup".hashCode();
private static final int FOOTNOTE_END = "/sup".hashCode();
private static final int XML = "?xml".hashCode();

private Reader reader;
/**
 * Index into chapterString shared by every reading helper; each moves it past what it consumed.
 */
private int currentPointer;
private TextCanvas canvas;

private Vector textLines = new Vector();
/**
 * Attributes of the most recent tag that had any; a tag without attributes leaves them unchanged.
 */
private Vector currentAttributes = null;
private FormattedTextLine currentTextLine = null;
/**
 * X position where the next chunk starts on currentTextLine.
 */
private int currentTextX = 0;
private int width;
private String chapterString;
private int chapterStringLength;

/**
 * A load failure is printed and swallowed, and the reader then receives no lines. TYPE_TOC only
 * loads the string.
 */
public XMLChapterParser(String filename, int type, TextCanvas canvasIn, Object readerSource, int widthIn) {

  try {
  this.width = widthIn;
  this.canvas = canvasIn;

    chapterString = loadFile(filename);
    chapterStringLength = chapterString.length();
    switch (type) {
      case TYPE_CHAPTER:
        reader = (Reader) readerSource;
        parseTheChapterStringForReader();
        break;
    }
  } catch (Exception e) {
    System.out.println("problem " + e.getMessage() + " loading file " + filename + " in XMLParser");
  }
}

/**
 * load a file from resources as a UTF-8 string.
 */
public String loadFile(String fileName) throws Exception {
    // Reads in 4096-byte blocks until read returns -1, then decodes all the bytes as UTF-8.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte    buffer[] = new byte[4096];
    InputStream is = this.getClass().getResourceAsStream(fileName);
    boolean done = false;
    while ( ! done ) {
      int count = is.read(buffer);
      if ( count < 0 ) {
          break;
      } else {
          baos.write(buffer,0,count);
      }
    }
		byte [] content = baos.toByteArray();
		return new String( content, "UTF-8" );
}

/**
 * The last open line is kept only if it has chunks, whereas addLineFeed commits a line even when
 * it is empty.
 */
private void parseTheChapterStringForReader() {
    //form the textLines Vector
	parseTheChapter();
        if (currentTextLine.chunks.size() > 0) {
        	textLines.addElement(currentTextLine);
        }
    //set the vector in reader
        reader.setFormattedTextLines(textLines);
}

/**
 * If another "<t>" opens before the next "</t>", the cursor skips past it, so "<t><t>Title</t>"
 * yields just "Title".
 */
private void checkForExtraTitleInsertion() {
    int titleEnd = chapterString.indexOf(TITLE_STRING, currentPointer);
    if (titleEnd > 0) {
        int fakeTitle = chapterString.indexOf("<t>", currentPointer);
        if (fakeTitle > 0 && fakeTitle < titleEnd) {
            // a second <t> before the closing tag: skip past it
            currentPointer = fakeTitle + 3; //length of <t>
        }
    }

}

private void parseTheChapter() {
    // The loop ends only through the breaks below (no further tag, </c> or </chapter>) or through
    // an exception. The helpers advance the field currentPointer, not this local.
    int currentPointer = 0;
     String nextTag = "";
     currentTextLine = new FormattedTextLine(canvas);
    try {
       while (currentPointer < chapterString.length()) {
          nextTag = getNextTag();
          if (nextTag == null) {
              break;
          }
          // A tag handled below with a bare continue leaves the text after it unread, because the
          // next getNextTag jumps straight to the following '<'.
          int nextTagHash = nextTag.hashCode();
          if (nextTagHash == VERSE) {
             // The first attribute's value is printed bold as the verse number plus two spaces,
             // e.g. <v n="3"> gives "3  ". If no tag so far had attributes this throws, and the
             // catch ends parsing with the lines gathered so far.
             XMLAttribute xma = (XMLAttribute) currentAttributes.elementAt(0);
             dealWithTextChunk(xma.value + "  ", FormattedText.FLAG_BOLD | FormattedText.FLAG_SIZE_MEDIUM);
             String verseText = getTextToNextTag();
             dealWithTextChunk(verseText, FormattedText.FLAG_SIZE_MEDIUM);
                continue;
          }
          if (nextTagHash == DATA) {
             String dataText = getTextToNextTag();
             dealWithTextChunk(dataText, FormattedText.FLAG_SIZE_MEDIUM);
                continue;
          }
          if (nextTagHash == VERSE_END) {
             addLineFeed();
             continue;
          }
          if (nextTagHash == DATA_END) {
             addLineFeed();
             continue;
          }
          if (nextTagHash == TITLE) {
              checkForExtraTitleInsertion();
              // getEnclosedText moves the cursor past "</t>", so getNextTag never sees that
              // closing tag.
              String titleText = getEnclosedText( TITLE_STRING );
              dealWithTextChunk(titleText, FormattedText.FLAG_BOLD | FormattedText.FLAG_SIZE_LARGE);
              addLineFeed();
              continue;
          }
          if (nextTagHash == SUB_TITLE) {
              String titleText = getEnclosedText( SUB_TITLE_STRING );
              dealWithTextChunk(titleText, FormattedText.FLAG_ITALIC | FormattedText.FLAG_SIZE_MEDIUM);
              addLineFeed();

              // A one-space chunk followed by another line feed leaves a blank spacer line after
              // the sub-title.
              currentTextLine.addTextChunkToLine(" ", currentTextX,100,true, FormattedText.FLAG_PLAIN);
              addLineFeed();

              continue;
          }
          if (nextTagHash == TAB_DELIMETER) {
              addLineFeed();
              continue;
          }
          if (nextTagHash == ALT_SUB_TITLE) {
              String titleText = getEnclosedText( ALT_SUB_TITLE_STRING );
              addLineFeed();
              dealWithTextChunk(titleText, FormattedText.FLAG_BOLD | FormattedText.FLAG_ITALIC | FormattedText.FLAG_SIZE_MEDIUM);

              currentTextLine.addTextChunkToLine(" ", currentTextX,100,true, FormattedText.FLAG_PLAIN);
              addLineFeed();

              continue;
          }
          if (nextTagHash == ITALICS) {
              String verseText = getEnclosedText( ITALICS_STRING );
              // Text after </i> up to the next tag continues the same line in medium type. If
              // there is none, the line is closed and a blank spacer line follows.
              dealWithTextChunk(verseText + " ", FormattedText.FLAG_ITALIC | FormattedText.FLAG_SIZE_MEDIUM);
              String dataText = getTextToNextTag();
              if (dataText != null && dataText.length() > 0) {
                  dealWithTextChunk(" ", FormattedText.FLAG_SIZE_MEDIUM);
                  dealWithTextChunk(" " + dataText, FormattedText.FLAG_SIZE_MEDIUM);
              } else {
                  addLineFeed();

                  currentTextLine.addTextChunkToLine(" ", currentTextX,100,true, FormattedText.FLAG_PLAIN);
                  addLineFeed();

              }
             continue;
          }
          if (nextTagHash == HEADINGS) {
              // Takes the heading up to </ss>, with the tags of an embedded <sr> element removed
              // and its inner text kept.
              String verseText = getEnclosedTextExcluding(chapterString, HEADINGS_STRING, REFERENCE_STRING );
              dealWithTextChunk(verseText, FormattedText.FLAG_ITALIC | FormattedText.FLAG_SIZE_MEDIUM);
              addLineFeed();

              currentTextLine.addTextChunkToLine(" ", currentTextX,100,true, FormattedText.FLAG_PLAIN);
              addLineFeed();
              continue;
          }
          if (nextTagHash == HEAD) {
              continue;
          }
          if (nextTagHash == BODY) {
              addLineFeed();
              continue;
          }
          if (nextTagHash == END) {
             break;
          }
          if (nextTagHash == START || nextTagHash == XML || nextTagHash == CHAPTER || nextTagHash == BODY_END
                    || nextTagHash == HEAD_END) {
                continue;
          }
          if (nextTagHash == FOOTNOTE) {
              // Also consumes the next tag, so a marker such as <sup>3</sup> is dropped together
              // with its closing tag.
              getNextTag();
              continue;
          }
          if (nextTagHash == GARBAGE) {
              continue;
          }
          if (nextTagHash == CHAPTER_END) {
              break;
          }
          // Every other tag: the text after it is wrapped in medium type, and only here are CR and
          // LF turned into spaces.
          String dataText = getTextToNextTag();
          if (dataText != null) {
            dataText = dataText.replace('\n',' ');
            dataText = dataText.replace('\r',' ');
            dealWithTextChunk(dataText, FormattedText.FLAG_SIZE_MEDIUM);
          }
       }
    }
     catch (Exception e) {
        System.out.println("Next tag was " + nextTag);
        System.out.println("error parsing " + e.toString());
     }
}

/**
 * Example: with the cursor at "Intro <sr x="1">Ref</sr> tail</ss>", the result is "Intro Ref
 * tail". Only the first excluded element is removed, and the cursor always ends past the end tag.
 */
private String getEnclosedTextExcluding(String source, String testString, String excludingTag) {
  String returnString = null;
  int headingEnd = source.indexOf(testString, currentPointer);
  int foundSpot = source.indexOf("<" + excludingTag, currentPointer);
  if (foundSpot > 0 && foundSpot < headingEnd) {
      int foundEnd = source.indexOf(">", foundSpot);
      String excludingString = "</" + excludingTag + ">";
      int foundNext = source.indexOf("</" + excludingTag, foundSpot);
      int foundtestString = source.indexOf(testString, foundNext);
      if (foundNext > 0) {
          returnString = source.substring( currentPointer, foundSpot );
          returnString = returnString + source.substring ( foundEnd+1, foundNext);
          returnString = returnString + source.substring ( foundNext + excludingString.length(), foundtestString);
      }
  } else {
      foundSpot = source.indexOf(testString, currentPointer);
      returnString = source.substring ( currentPointer, foundSpot);
  }
  currentPointer = headingEnd + testString.length();
  return returnString;
}

/**
 * extract data between current pointer and next '<'
 */
private String getTextToNextTag() {
   String returnString = null;
   // Leaves the cursor on the '<' so getNextTag reads that tag next. Returns null, with the cursor
   // unmoved, when no '<' remains.
   int foundSpot = chapterString.indexOf("<", currentPointer);
   if (foundSpot > 0) {
       returnString = chapterString.substring( currentPointer, foundSpot );
       currentPointer=foundSpot;
   }
   return returnString;
}


/**
 * extract data between current pointer and the next occurrence of testString,
 * moving the pointer past testString
 */
private String getEnclosedText(String testString) {
   String returnString = null;
   // A missing testString gives null with the cursor unmoved. A null text then throws in the
   // wrapping code, which ends parsing.
   int foundSpot = chapterString.indexOf(testString, currentPointer);
   if (foundSpot > 0) {
       returnString = chapterString.substring( currentPointer, foundSpot );
       currentPointer=foundSpot+testString.length();
   }
   return returnString;
}

/**
 * Commits the open line even if it is empty, so two feeds in a row leave a blank line. The next
 * line starts at the reader's left border.
 */
private void addLineFeed() {
        textLines.addElement(currentTextLine);
          currentTextX = reader.getLeftBorder();
          currentTextLine = new FormattedTextLine(canvas);
}

/**
 * Cuts a word wider than the remaining space into pieces. Each piece fills the open line, which is
 * then committed, and the first piece gets width - rowWidth while later ones get the full width.
 * The remainder goes on a new line that stays open, and its pixel width is returned.
 */
private int handleSuperWideWords(String currentToken, int tokenWidth, int rowWidth, int width, Font font, int flags) {
  // alas -- we need to find a way to NOT split the words in the middle
  String subtoken = "";
  int subtokenWidth = 0;
  int currentWidth = width - rowWidth;
  int currentTokenStartPointer = 0;
  int currentTokenEndPointer = currentToken.length();
  while (tokenWidth > currentWidth) { //if this is still wide
    // Guesses the piece length in proportion to width, then shortens it one character at a time
    // until it fits. Example: 30 characters of width 300 with 100 px left give 100*30/300 = 10
    // characters.
    int subtokenLength = currentWidth * (currentTokenEndPointer - currentTokenStartPointer) / tokenWidth;
    boolean doneWithSubtoken = false;
    while (!doneWithSubtoken) {
        subtoken = currentToken.substring(currentTokenStartPointer, currentTokenStartPointer+subtokenLength);
        subtokenWidth = font.stringWidth(subtoken);
        if (subtokenWidth > currentWidth) {
            subtokenLength--;
            doneWithSubtoken = false;
        } else {
            doneWithSubtoken = true;
        }
      }
      currentTextLine.addTextChunkToLine(subtoken, currentTextX,width,true, flags);
      textLines.addElement(currentTextLine);
      currentTextX = reader.getLeftBorder();
      currentTextLine = new FormattedTextLine(canvas);
      currentWidth = width;
      currentTokenStartPointer = currentTokenStartPointer+subtokenLength;
      tokenWidth = tokenWidth - subtokenWidth;
    }
    currentToken = currentToken.substring(currentTokenStartPointer,currentTokenEndPointer);
        currentTextLine.addTextChunkToLine(currentToken, currentTextX,width,true, flags);
    return font.stringWidth(currentToken);
}

/**
 * Breaks text at spaces, starting at currentTextX on the open line. Full rows are committed, and
 * the final partial row stays on the open line so the next chunk continues after it.
 */
private void addFormmattedTextLines(String text, int flags) {
    char spaceChar = ' ';
    Font font = FormattedTextLine.getFontBasedOnChunkFlags(flags, canvas);
    StringBuffer currentRowText = new StringBuffer();
    int prevIndex = 0;
    int currIndex = text.indexOf(spaceChar);
    // One or two leading spaces stay inside the first token instead of producing empty tokens, so
    // " and" is kept as one token.
    if (currIndex == 0) {
        // handle case of text that starts with 2 spaces.
        currIndex = text.indexOf(spaceChar, 1);
        if (currIndex == 1) {
            currIndex = text.indexOf(spaceChar, 2);
        }
    }
    if (currIndex == -1) {
      currIndex = text.length();
    }
    int rowWidth = currentTextX;
    int tokenWidth = 0;
    int whitespaceWidth = font.stringWidth(" ");
    String currentToken = null;

    while (currIndex != -1) {
     currentToken = text.substring(prevIndex,currIndex);
     tokenWidth = font.stringWidth(currentToken);
         // Only a word that overflows the row and is also wider than width - 40 is split; narrower
         // words move whole to the next line.
         if (tokenWidth + rowWidth > width && tokenWidth > width - 40) {
           //handle the case of a really really big word
           // alas -- we need to find a way to NOT split the words in the middle
                if (currentRowText.length() > 0) {
                    currentTextLine.addTextChunkToLine(currentRowText.toString() + spaceChar, currentTextX,width,true, flags);
                    currentTextX = currentTextLine.getLineLength();
                }
                currentRowText.setLength(0);
                rowWidth = handleSuperWideWords(currentToken, tokenWidth, rowWidth, width, font, flags);
                // handleSuperWideWords reset currentTextX to the left border, so the remainder's
                // width plus a space gives the next start.
                currentTextX += rowWidth + whitespaceWidth;

        } else {

             rowWidth += tokenWidth;
             if (currentRowText.length() > 0) {
                 rowWidth += whitespaceWidth;
             }
             // With nothing pending, an overflow here still commits the line left open by earlier
             // chunks, adding an empty chunk, so the word starts a fresh line.
             if (currentRowText.length() >= 0 && rowWidth > width) {
                 String rowText = currentRowText.toString();
                    currentTextLine.addTextChunkToLine(rowText, currentTextX,width,true, flags);
                    textLines.addElement(currentTextLine);
                    currentTextX = reader.getLeftBorder();
                    currentTextLine = new FormattedTextLine(canvas);

                    currentRowText.setLength(0);
                    currentRowText.append(currentToken);

                    rowWidth = tokenWidth;
             } else {
                 if (currentRowText.length() > 0) {
                     currentRowText.append(spaceChar);
                 }
              currentRowText.append(currentToken);
             }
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
     // don't add a linefeed
       currentTextLine.addTextChunkToLine(currentRowText.toString(), currentTextX,width,true, flags);
       currentTextX = currentTextLine.getLineLength();
   }
}

/**
 * An empty open line (length 0) starts at the reader's left border; otherwise new text continues
 * where the line ends.
 */
private void dealWithTextChunk(String text, int flag) {
      if (currentTextLine == null) {
        currentTextLine = new FormattedTextLine(canvas);
        currentTextX = reader.getLeftBorder();
      } else {
            currentTextX = currentTextLine.getLineLength();
            if (currentTextX == 0) {
                currentTextX = reader.getLeftBorder();
            }
      }
      addFormmattedTextLines(text, flag);
}

/**
 * Convenience method for getting the name of the next tag
 *
 * Part of this method detects if an xml tag has attributes. If it does, then we create a Vector of XMLAttribute's etc.
 */
private String getNextTag() {
   // Returns the text between '<' and the first space or '>', and moves the cursor to just past
   // '>'. With a space, the rest becomes currentAttributes. Gives null when no '<' remains.
   // Examples: <v n="3"> gives "v" and <br/> gives "br/".
   String returnstring = null;
   int tagLocation = chapterString.indexOf("<", currentPointer);
   if (tagLocation >= currentPointer) {
       int nextSpace = chapterString.indexOf(" ",tagLocation);
       int endSlash = chapterString.indexOf(">",tagLocation);
       if (nextSpace > 0 && nextSpace < endSlash) {
          currentPointer += (endSlash - currentPointer) + 1;
          //have an attribute
          String nameString = chapterString.substring(tagLocation+1, nextSpace);
          String testString = chapterString.substring(nextSpace+1, endSlash);
          currentAttributes = getAttributesFromString(testString);
          returnstring = nameString;
       } else {
          currentPointer += (endSlash - currentPointer) + 1;
          returnstring = chapterString.substring(tagLocation+1, endSlash);
       }
   }

   return returnstring;
}
/**
 * Convenience method that parses a string of attribute data into xml Attributes class.
 */
private Vector getAttributesFromString(String string) {
  Vector returnVector = null;
   String currentString = string;
   // The label is only the single character before '=', and the value runs from after '="' to the
   // next quote. Example: n="3" x="ab" gives (n, 3) then (x, ab). Returns null if no '=' is found
   // past the first character, and on an error returns the attributes found so far.
   int nextEquals = string.indexOf("=");
   try {
       while (nextEquals > 0) {
           int lastQuote = currentString.indexOf("\"",nextEquals+2);
           String label = currentString.substring(nextEquals-1,nextEquals);
           String value = currentString.substring(nextEquals + 2, lastQuote);          
           XMLAttribute newAttribute = new XMLAttribute(label, value); 
          if (returnVector == null) {
            returnVector  = new Vector();
          }
           returnVector.addElement(newAttribute);
           currentString = currentString.substring(lastQuote + 1);
           if (currentString == null) {
               break;
           }
           nextEquals = currentString.indexOf("=");
       }
   } catch (Exception e) {
      System.out.println("exception in getAttributesFromString");
   }
   return returnVector;
}

}
