// Stand-in for the host IDE's balloon builder.
package com.intellij.openapi.ui.popup;

import javax.swing.JComponent;
import java.awt.Color;

/**
 * Keeps only the fill color; the fade-out time is ignored.
 */
public final class BalloonBuilder {
  private final JComponent myContent;

  BalloonBuilder(JComponent content) {
    myContent = content;
  }

  public BalloonBuilder setFadeoutTime(long fadeoutTime) {
    return this;
  }

  public BalloonBuilder setFillColor(Color color) {
    myContent.setBackground(color);
    return this;
  }

  public Balloon createBalloon() {
    return new Balloon(myContent);
  }
}
