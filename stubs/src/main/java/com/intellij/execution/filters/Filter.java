// Stand-in for the host IDE's console filter: turns a range of a printed line into a hyperlink.
package com.intellij.execution.filters;

public interface Filter {
  /** entireLength is the console's text length at the end of the line. */
  Result applyFilter(String line, int entireLength);

  final class Result {
    private final int myStart;
    private final int myEnd;
    private final HyperlinkInfo myInfo;

    public Result(int highlightStartOffset, int highlightEndOffset, HyperlinkInfo hyperlinkInfo) {
      myStart = highlightStartOffset;
      myEnd = highlightEndOffset;
      myInfo = hyperlinkInfo;
    }

    public int getHighlightStartOffset() {
      return myStart;
    }

    public int getHighlightEndOffset() {
      return myEnd;
    }

    public HyperlinkInfo getHyperlinkInfo() {
      return myInfo;
    }
  }
}
