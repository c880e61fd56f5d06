// Stand-in for the host IDE's document: editable text with line lookups and a stamp that each edit moves on.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.TextRange;

public final class Document {
  private final StringBuilder myText;
  private long myModificationStamp;

  public Document(CharSequence text) {
    myText = new StringBuilder(text);
  }

  public String getText() {
    return myText.toString();
  }

  public String getText(TextRange range) {
    return range.substring(getText());
  }

  public CharSequence getCharsSequence() {
    return myText;
  }

  public int getTextLength() {
    return myText.length();
  }

  /** Moves on with each edit of the text. */
  public long getModificationStamp() {
    return myModificationStamp;
  }

  public void setText(CharSequence text) {
    myText.setLength(0);
    myText.append(text);
    myModificationStamp++;
  }

  /**
   * No write action is needed here, where IntelliJ asserts one for each edit.
   */
  public void insertString(int offset, CharSequence text) {
    myText.insert(offset, text);
    myModificationStamp++;
  }

  public void deleteString(int start, int end) {
    myText.delete(start, end);
    myModificationStamp++;
  }

  public void replaceString(int start, int end, CharSequence text) {
    myText.replace(start, end, text.toString());
    myModificationStamp++;
  }

  public int getLineCount() {
    int lines = 1;
    for (int i = 0; i < myText.length(); i++) {
      if (myText.charAt(i) == '\n') lines++;
    }
    return lines;
  }

  /**
   * Offsets past the end count every line break here, where IntelliJ's documents throw for an
   * offset outside the text.
   */
  public int getLineNumber(int offset) {
    int line = 0;
    for (int i = 0; i < offset && i < myText.length(); i++) {
      if (myText.charAt(i) == '\n') line++;
    }
    return line;
  }

  public int getLineStartOffset(int line) {
    int offset = 0;
    for (int i = 0; i < line; i++) {
      int end = myText.indexOf("\n", offset);
      if (end < 0) throw new IndexOutOfBoundsException("line " + line + " of " + getLineCount());
      offset = end + 1;
    }
    return offset;
  }

  public int getLineEndOffset(int line) {
    int end = myText.indexOf("\n", getLineStartOffset(line));
    return end < 0 ? myText.length() : end;
  }
}
