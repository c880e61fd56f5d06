// Stand-in for the host IDE's word occurrence: a word of a text, and whether it stands in code, a comment or a literal.
package com.intellij.lang.cacheBuilder;

public final class WordOccurrence {
  private final CharSequence myText;
  private final int myStart;
  private final int myEnd;
  private final Kind myKind;

  public WordOccurrence(CharSequence text, int start, int end, Kind kind) {
    myText = text;
    myStart = start;
    myEnd = end;
    myKind = kind;
  }

  public CharSequence getBaseText() {
    return myText.subSequence(myStart, myEnd);
  }

  public Kind getKind() {
    return myKind;
  }

  public enum Kind {
    CODE, COMMENTS, LITERALS
  }
}
