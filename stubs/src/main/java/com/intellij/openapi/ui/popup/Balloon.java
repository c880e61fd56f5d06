// Stand-in for the host IDE's balloon: a message component shown at a point; showing it puts it among the factory's shown balloons.
package com.intellij.openapi.ui.popup;

import com.intellij.ui.awt.RelativePoint;

import javax.swing.JComponent;

public final class Balloon {
  public enum Position { below, above }

  private final JComponent myContent;

  Balloon(JComponent content) {
    myContent = content;
  }

  public JComponent getContent() {
    return myContent;
  }

  public void show(RelativePoint target, Position position) {
    JBPopupFactory.getInstance().shownBalloon(this);
  }
}
