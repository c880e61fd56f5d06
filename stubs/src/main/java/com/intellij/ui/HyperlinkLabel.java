// Stand-in for the host IDE's hyperlink label component: shows HTML text; a click activates its link for the listeners.
package com.intellij.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Any click on the label gives each listener an activated event with no URL and the label text as
 * description.
 */
public class HyperlinkLabel extends JLabel {
  private final List<HyperlinkListener> myListeners = new CopyOnWriteArrayList<>();

  public HyperlinkLabel() {
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        HyperlinkEvent event = new HyperlinkEvent(HyperlinkLabel.this, HyperlinkEvent.EventType.ACTIVATED, null, getText());
        for (HyperlinkListener listener : myListeners) listener.hyperlinkUpdate(event);
      }
    });
  }

  public HyperlinkLabel(String text) {
    this();
    setText(text);
  }

  public void setHtmlText(String text) {
    setText("<html>" + text + "</html>");
  }

  public void addHyperlinkListener(HyperlinkListener listener) {
    myListeners.add(listener);
  }
}
