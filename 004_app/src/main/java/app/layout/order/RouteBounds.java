package app.layout.order;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Holds a bounding box together with a list of segments.
 */
final class RouteBounds
{
  /**
   * Both fields start null and are public for callers to assign.
   */
  public Rectangle2D bounds;

  public List segments;
}
