// Stand-in for the host IDE's point relative to a component.
package com.intellij.ui.awt;

import java.awt.Component;
import java.awt.Point;

public final class RelativePoint {
  private final Component myComponent;
  private final Point myPoint;

  public RelativePoint(Component component, Point point) {
    myComponent = component;
    myPoint = point;
  }

  public Component getOriginalComponent() {
    return myComponent;
  }

  public Point getOriginalPoint() {
    return myPoint;
  }
}
