/*
 * Builds snap-line objects for one pair of nodes, a dummy node and another node, when one lies
 * wholly above the other, and adds them to two collections owned by the caller. Both boxes come
 * from the snap handle, and the tracker decides which kinds are built. With snap to nodes it adds
 * a line across the gap between the nodes and two bracket shapes that repeat that gap beyond each
 * node. With snap to segments it adds three edge lines. Nothing is added when the boxes touch or
 * overlap vertically, or when right minus left is under 10.
 */
package app.table;

import java.util.Collection;

import app.geom.Point;
import app.graph.Node;
import app.util.EdgeUtil;

/**
 * <P>
 * An implementation of internal class used to find potential snap lines.
 * </P>
 */
class SnapLineCollector extends SnapLineBase {

  private final SnapHandle handle;
  private final Collection fixedNodeSnapLines;
  private final Collection fixedSegmentSnapLines;
  private final MouseTracker tracker;

  /**
   * Creates a new instance, operating on the given
   * parameters.
   * @param tracker the associated mouse tracker
   * @param handle provides the bounds of the nodes
   * @param fixedNodeSnapLines receives the snap lines for nodes
   * @param fixedSegmentSnapLines receives the snap lines for segments
   */
  SnapLineCollector(MouseTracker tracker, SnapHandle handle, 
                    Collection fixedNodeSnapLines,
                    Collection fixedSegmentSnapLines) {
    this.tracker = tracker;

    this.handle = handle;
    this.fixedNodeSnapLines = fixedNodeSnapLines;
    this.fixedSegmentSnapLines = fixedSegmentSnapLines;
  }

  /**
   * Worked example: dummy y 0 with height 20 and node y 50 with height 30 give dummyBottom 20,
   * mitte 10, top 50 and bottom 80, so the above case applies. The gap line lands at 35, the
   * brackets at 80+30=110 and 0-30=-30, and the segment lines at 120, -45 and 37.5.
   */
  protected void collectSnapLines(Node dummyNode, Node node,
                                  boolean dummyLeft, 
                                  double left, double right) {

    // Only the width right minus left is checked, and only at this point; the two values are not
    // used later.
    if (right - left < 10) {
      return;
    }

    NodeBox demBounds = handle.getNodeBox(dummyNode);
    double dummyTop = demBounds.getY();
    double dummyBottom = dummyTop + demBounds.getHeight();
    double mitte = 0.5 * (dummyTop + dummyBottom);

    NodeBox bounds = handle.getNodeBox(node);
    double top = bounds.getY();
    double bottom = top + bounds.getHeight();

    // The union of both boxes' horizontal ranges, widened by the tracker tolerance on each side,
    // is the span given to every line built below.
    double minX = Math.min(demBounds.getX(), bounds.getX());
    double maxX = Math.max(demBounds.getX() + demBounds.getWidth(),
      bounds.getX() + bounds.getWidth());
    double _minX = minX - MouseTracker.getTolerance(tracker);
    double _maxX = maxX + MouseTracker.getTolerance(tracker);

    // The intersection of both horizontal ranges. If the boxes do not overlap, commonMinX exceeds
    // commonMaxX, and mitte2 becomes the midpoint of the horizontal gap.
    double commonMinX = Math.max(demBounds.getX(), bounds.getX());
    double commonMaxX = Math.min(demBounds.getX() + demBounds.getWidth(),
                                 bounds.getX() + bounds.getWidth());

    // The same dummyLeft flag selects the edges at both nodes and between them.
    Object upper = EdgeUtil.edgesOf(dummyNode,
                                    dummyLeft ? Boolean.TRUE : Boolean.FALSE);
    Object lower = EdgeUtil.edgesOf(node, dummyLeft ? Boolean.TRUE : Boolean
      .FALSE);
    Object center;

    // the edges between both nodes, starting at the node with the lower order
    if (dummyNode.getOrder() < node.getOrder()) {
      center = EdgeUtil.edgesBetween(dummyNode, node, dummyLeft ? Boolean.TRUE
        : Boolean.FALSE);
    } else {
      center = EdgeUtil.edgesBetween(node, dummyNode, dummyLeft ? Boolean.TRUE
        : Boolean.FALSE);
    }

    double mitte2 = (commonMinX + commonMaxX) * 0.5;

    // above
    if (dummyBottom < top) {

      if (MouseTracker.isSnapToNodes(tracker)) {
          BaseShape n = new BaseShape(
                                      (byte) 0, (byte) 16,
                                      new Point(mitte2, 
                                      (dummyBottom + top) * 0.5), _minX, _maxX,
                                      center, 1.0,
                                      dummyBottom, top);
  
          // The same gap-line instance goes into both collections.
          fixedNodeSnapLines.add(n);
  
          fixedSegmentSnapLines.add(n);
  
          // The bracket after the node sits one gap length past its bottom, and the next one sits
          // one gap length before the dummy's top.
          fixedNodeSnapLines.add(new BracketShape(
                  (byte) 0, (byte) 1,
                  new Point(mitte2, bottom + (top - dummyBottom)),
                  _minX, _maxX, lower, 0.5,
                  top, dummyBottom, bottom));
  
          fixedNodeSnapLines.add(new BracketShape(
                  (byte) 0, (byte) 2,
                  new Point(mitte2, dummyTop - (top - dummyBottom)), _minX,
                  _maxX, upper, 0.5,
                  top, dummyBottom, dummyTop));
      }
      if (MouseTracker.isSnapToSegments(tracker)) {
          // mitte3 is the node's vertical centre. The first two lines reflect each centre through
          // the other, and the third lies halfway between them.
          double mitte3 = 0.5 * (top + bottom);

          fixedNodeSnapLines.add(((BaseEdge) new BaseEdge(
              (byte) 0, (byte) 16,
              new Point(mitte2, mitte3 + mitte3 - mitte), _minX, _maxX,
              lower, 0.1)));

          fixedNodeSnapLines.add(((BaseEdge) new BaseEdge(
              (byte) 0, (byte) 16,
              new Point(mitte2,mitte - (mitte3 - mitte)), _minX, _maxX, upper,
              0.1)));

          fixedNodeSnapLines.add(((BaseEdge) new BaseEdge(
              (byte) 0, (byte) 16,
              new Point(mitte2, 0.5 * (mitte + mitte3)), _minX, _maxX, center,
              0.25)));
      }
      // Leaves once the above case is handled, so the below test is skipped.
      return;
    }

    // below
    if (bottom < dummyTop) {

      if (MouseTracker.isSnapToNodes(tracker)) {
          BaseShape n = new BaseShape(
                                      (byte) 0, (byte) 16,
                                      new Point(mitte2, 0.5 * (bottom + dummyTop)),
                                      _minX, _maxX, center, 1.0,
                                      bottom, dummyTop);

                  fixedNodeSnapLines.add(n);

                  fixedSegmentSnapLines.add(n);

                  fixedNodeSnapLines.add(new BracketShape(
                      (byte) 0, (byte) 1,
                      new Point(mitte2, dummyBottom + (dummyTop - bottom)),
                      _minX, _maxX, upper, 0.5,
                      dummyTop, bottom, dummyBottom));

                  fixedNodeSnapLines.add(new BracketShape(
                      (byte) 0, (byte) 2,
                      new Point(mitte2, top - (dummyTop - bottom)), _minX,
                      _maxX, lower, 0.5,
                      dummyTop, bottom, top));
      }
      if (MouseTracker.isSnapToSegments(tracker)) {
          double mitte3 = 0.5 * (top + bottom);

          // Reflects mitte3 through mitte to place a line past the dummy, then mitte through
          // mitte3 to place one past the node.
          fixedNodeSnapLines.add(((BaseEdge) new BaseEdge(
              (byte) 0, (byte) 16,
              new Point(mitte2, mitte + mitte - mitte3), _minX, _maxX, upper,
              0.1)));

          fixedNodeSnapLines.add(((BaseEdge) new BaseEdge(
              (byte) 0, (byte) 16,
              new Point(mitte2, mitte3 - (mitte - mitte3)), _minX, _maxX, lower,
              0.1)));

          fixedNodeSnapLines.add(((BaseEdge) new BaseEdge(
              (byte) 0, (byte) 16,
              new Point(mitte2, 0.5 * (mitte + mitte3)), _minX, _maxX, center,
              0.25)));
      }
    }
  }

}
