package app.layout.node;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Defines a mechanism to align a node within or to a set of nodes.
 * Instances of this class may be used to provide custom algorithms
 * for aligning nodes.
 */
public abstract class Alignment {
  /**
   * Aligns the specified node to the top of the other node bounds.
   */
  public static final Alignment TOP;

  /**
   * Aligns the specified node to the bottom of the other node bounds.
   */
  public static final Alignment BOTTOM;

  /**
   * Aligns the specified node to the left of the other node bounds.
   */
  public static final Alignment LEFT;

  /**
   * Aligns the specified node to the right of the other node bounds.
   */
  public static final Alignment RIGHT;

  /**
   * Aligns the specified node to the center of the other node bounds.
   */
  public static final Alignment CENTER;

  /**
   * Aligns the specified node to the middle of the other node bounds.
   */
  public static final Alignment MIDDLE;

  /**
   * Spreads the specified nodes.
   */
  public static final Alignment SPREAD;

  /**
   * No alignment.
   */
  static final Alignment NONE;

  /**
   * ALL holds six alignments in this fixed order; BOTTOM and NONE are not part of it.
   */
  public static final Alignment[] ALL;

  static {
    TOP = new TopAlignment();
    BOTTOM = new BottomAlignment();
    LEFT = new LeftAlignment();
    RIGHT = new RightAlignment();
    CENTER = new CenterAlignment();
    SPREAD = new SpreadAlignment();
    MIDDLE = new MiddleAlignment();
    NONE = new NoneAlignment();
    ALL = new Alignment[] {
            TOP,
            MIDDLE,
            LEFT,
            CENTER,
            SPREAD,
            RIGHT
    };
  }

  /**
   * Unions the NodeBounds of each NodeBox, as opposed to computeBounds, which uses the box
   * positions. For an empty list the extremes stay at plus and minus MAX_VALUE, so width and
   * height overflow to negative infinity.
   */
  private static Rectangle2D unionBounds(List nodes) {
    double minX = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    
    Iterator it = nodes.iterator();
    while (it.hasNext()) {
      NodeBox nb = (NodeBox) it.next();
      NodeBounds nbd = nb.getBounds();
      minX = Math.min(minX, nbd.getMinX());
      maxX = Math.max(maxX, nbd.getMaxX());
      minY = Math.min(minY, nbd.getMinY());
      maxY = Math.max(maxY, nbd.getMaxY());
    }
    
    return new Rectangle2D.Double(minX, minY, maxX-minX, maxY-minY);
  }

  /**
   * The bounds passed on come from computeBounds over the node positions; an implementation may
   * ignore them and measure on its own.
   */
  final void alignNode(NodeBox nb, List nodes, double tolerance) {
    applyAlignment(nb, nodes, computeBounds(nodes), tolerance);
  }

  final void alignNodes(NodeBox nodeBox, NodeBox[] alignThese, double tolerance) {
    alignNode(nodeBox, Arrays.asList(alignThese), tolerance);
  }

  protected abstract
  void applyAlignment(NodeBox nb, List nodes, Rectangle2D alignTo, double tolerance);

  /**
   * Computes the union of the bounding boxes of the specified nodes.
   * @param nodes a list of {@link graph.layout.tree.NodeBox}.
   * @return a bounding box that includes all the specified nodes.
   */
  protected static
  Rectangle2D computeBounds(List nodes) {
    // Starts at MAX_VALUE with zero size so the first node sets x and y; an empty list returns
    // that rectangle unchanged.
    Rectangle2D.Double result = new Rectangle2D.Double(Double.MAX_VALUE,
            Double.MAX_VALUE, 0, 0);
    Iterator it = nodes.iterator();
    while (it.hasNext()) {
      NodeBox nb = (NodeBox) it.next();
      double x = nb.getMinX();
      if (x < result.x){
        if (result.x != Double.MAX_VALUE) result.width += result.x - x;
        result.x = x;
      }
      double y = nb.getMinY();
      if (y < result.y){
        if (result.y != Double.MAX_VALUE) result.height += result.y - y;
        result.y = y;
      }
      double xmax = nb.getMaxX();
      // Width and height grow relative to the current minimum, e.g. nodes spanning 10..30 and
      // 40..60 give x 10 and width 50.
      if (xmax > result.x + result.width) {
        result.width = xmax - result.x;
      }
      double ymax = nb.getY();
      if (ymax > result.y + result.height) {
        result.height = ymax - result.y;
      }
    }
    return result; 
  }

  /**
   * Wrapper which delegates to the unionBounds method.
   */
  static Rectangle2D getBounds(List nodes){
    return unionBounds(nodes);
  }
}
