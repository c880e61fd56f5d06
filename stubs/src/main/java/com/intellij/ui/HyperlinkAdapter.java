// Stand-in for the host IDE's hyperlink adapter: passes activated links on to hyperlinkActivated.
package com.intellij.ui;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public abstract class HyperlinkAdapter implements HyperlinkListener {
  @Override
  public final void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) hyperlinkActivated(e);
  }

  protected abstract void hyperlinkActivated(HyperlinkEvent e);
}
