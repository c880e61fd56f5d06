// Stand-in for the host IDE's text range: a start and an end offset.
package com.intellij.openapi.util;

public final class TextRange {
  private final int myStart;
  private final int myEnd;

  public TextRange(int start, int end) {
    // No check here that start is non-negative and not past the end, unlike the host IDE, which
    // throws.
    myStart = start;
    myEnd = end;
  }

  public static TextRange create(int start, int end) {
    return new TextRange(start, end);
  }

  public int getStartOffset() {
    return myStart;
  }

  public int getEndOffset() {
    return myEnd;
  }

  public int getLength() {
    return myEnd - myStart;
  }

  public boolean isEmpty() {
    return myStart >= myEnd;
  }

  /** Whether the offset is in the range, its end included. */
  public boolean containsOffset(int offset) {
    return myStart <= offset && offset <= myEnd;
  }

  public boolean contains(TextRange range) {
    return myStart <= range.myStart && range.myEnd <= myEnd;
  }

  public String substring(String text) {
    return text.substring(myStart, myEnd);
  }

  public TextRange shiftRight(int delta) {
    return new TextRange(myStart + delta, myEnd + delta);
  }

  public TextRange shiftLeft(int delta) {
    return shiftRight(-delta);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange range && range.myStart == myStart && range.myEnd == myEnd;
  }

  @Override
  public int hashCode() {
    return 31 * myStart + myEnd;
  }

  @Override
  public String toString() {
    return "(" + myStart + "," + myEnd + ")";
  }
}
