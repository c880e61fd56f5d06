// Stand-in for the host IDE's editor scrolling: the editor has no view in this host, so it remembers only where it was last asked to scroll.
package com.intellij.openapi.editor;

public final class ScrollingModel {
  private ScrollType myLastScroll;

  public void scrollToCaret(ScrollType scrollType) {
    myLastScroll = scrollType;
  }

  public ScrollType getLastScroll() {
    return myLastScroll;
  }
}
