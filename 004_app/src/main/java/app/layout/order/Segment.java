package app.layout.order;

/**
 * Coordinates of a segment between two nodes.
 */
final class Segment
{
  /**
   * The indices of the two nodes at the ends of this segment.
   */
  int[] ends = new int[2];
  
  /**
   * The first coordinate.
   */
  double start;
  
  /**
   * The last coordinate.
   */
  double end;
  
  /**
   * Cached length, <code>NaN</code> while not computed.
   */
  double cachedLength = Double.NaN;
}
