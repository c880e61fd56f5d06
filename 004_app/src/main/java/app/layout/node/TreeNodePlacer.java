package app.layout.node;

import app.geom.Range;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.PortConstraint;

/**
 * <code>NodePlacer</code> for a tree layout.
 *
 */
public class TreeNodePlacer extends NodePlacer {
  /**
   * Specifies the node alignment.
   */
  private Alignment alignment;

  private double ratio;

  private boolean compact;

  /**
   * Creates a new <code>TreeNodePlacer</code> instance with the default matrix.
   */
  public TreeNodePlacer() {
    this(Defaults.DEFAULT);
  }

  /**
   * Creates a new <code>TreeNodePlacer</code> instance with right alignment.
   * @param align the placement matrix.
   */
  public TreeNodePlacer(final Defaults align) {
    this(align, Alignment.RIGHT);
  }

  /**
   * Creates a new <code>TreeNodePlacer</code> instance.
   * @param align the placement matrix.
   * @param alignment the alignment of the nodes.
   */
  public TreeNodePlacer(final Defaults align, final Alignment alignment) {
    super(align);
    this.alignment = alignment;
    this.ratio = -1;
  }

  /**
   * Returns the alignment of the nodes.
   * @return Returns the alignment.
   */
  public Alignment getAlignment() {
    return alignment;
  }

  /**
   * Sets the alignment of the nodes.
   * @param alignment The alignment to set.
   */
  public void setAlignment(final Alignment alignment) {
    this.alignment = alignment;
  }

  /**
   * Returns the ratio to position the incoming edge on the side of the node box.
   * @return Returns the ratio.
   */
  public double getRatio() {
    return ratio;
  }

  /**
   * Sets the ratio to position the incoming edge on the side of the node box.
   * @param ratio The ratio to set.
   */
  public void setRatio(final double ratio) {
    this.ratio = ratio;
  }

  protected byte getPortMode(final Node child) {
    return 0;
  }

  /**
   * @return Returns the compact.
   */
  public boolean isCompact() {
    return compact;
  }

  /**
   * @param compact The compact to set.
   */
  public void setCompact(final boolean compact) {
    this.compact = compact;
  }

  /**
   * @see app.layout.node.NodePlacer#placeNodes(Node, byte)
   */
  protected NodeBox placeNodes(final Node root, final byte direction) {
    // Children go at negative x so that the subtree's mark ends up at the origin. Compact mode
    // shifts them a further spacing to the left.
    final boolean f = Flags.debug;
    final NodeBox ret = createBox(root);
    // A leaf has no children to place, but it still gets port constraints.
    if (0 == root.outDegree()) {
      assignPortConstraints(root, direction, ret);
      return ret;
    }

    // initially shift mark of current subtree to origin
    if (compact) {
      ret.setX(-ret.getCenterX() - nodeDistance);
      if (f) {
        ret.setX(-ret.getCenterX());
      }
    } else {
      ret.setX(-ret.getCenterX());
    }

    // determine the largest distance between the ratio position and the connector of the children
    double childRatioMax = 0;
    // The ratio only counts within [0, 1]. Outside that range every child's ratio offset stays 0
    // and the horizontal area starts at plain spacing.
    final boolean ratioValid = isRatioValid();
    if (ratioValid) {
      final NodeCursor nc = root.successors();
      while (nc.ok()) {
        final NodeBox currentSubtree = new NodeBox(graph,
            (NodeLayout) layouts.get(nc.node()));
        final NodeBounds bounds = currentSubtree.getBounds();
        // Distance from the ratio point to the connector, e.g. position 10, size 40, ratio 0.5,
        // offset 20 gives |10 + 20 - 20| = 10.
        childRatioMax = Math.max(childRatioMax, Math.abs(bounds.getMinX() + ratio
            * (bounds.getMaxX() - bounds.getMinX())
            - currentSubtree.getCenterX()));
        nc.next();
        if (f) {
          break;
        }
      }
    }
    final Range vertChildArea = new Range(-Double.MAX_VALUE, Double.MAX_VALUE, 0);
    // Reserves room for the largest ratio offset found above, plus spacing.
    final Range horzChildArea = new Range(-Double.MAX_VALUE, Double.MAX_VALUE, childRatioMax + nodeDistance);

    NodeBox firstChild = null;
    NodeBox lastChild = null;
    // Children are placed in out-edge order. The first and last are kept for the connector line.
    for (EdgeCursor ec = root.outEdges(); ec.ok();) {
      final Node childNode = ec.edge().target();
      final NodeBox currentSubtree = getBox(childNode);
      if (null == firstChild) {
        firstChild = currentSubtree;
      }
      lastChild = currentSubtree;

      // ratio of the child node
      double ratio = 0;
      if (ratioValid) {
        final NodeBounds bounds = currentSubtree.getBounds();
        ratio = (bounds.getMaxX() - bounds.getMinX()) * this.ratio + (bounds.getMinX() - currentSubtree.getCenterX());
      }
      // Each child is aligned by its own ratio offset, which is 0 when the ratio is invalid.
      currentSubtree.setPosition(horzChildArea, -ratio);

      // shift the child to position parent at the assigned position
      final double ascend = currentSubtree.getHeight();
      // Extends border 3 from 0 to the ascend at the connector x, so the clash test below also
      // covers the connector.
      currentSubtree.getSide(3).setSegment(0, ascend, currentSubtree.getCenterX());

      // place the child to avoid clashes in the y-direction
      Range area = vertChildArea.copy(false, false);
      area.grow(nodeDistance, nodeDistance, true);
      currentSubtree.attach(area, nodeDistance);
      // The connector segment is merged before the subtree, so later children avoid both.
      vertChildArea.addSegment(0, ascend, currentSubtree.getCenterX());

      currentSubtree.setRange(vertChildArea);

      // transform placed sub-tree according to the given node placing algorithm
      currentSubtree.transform();

      ec.next();
      if (f) {
        break;
      }
    }

    // align the children
    if (ConnectionContext.hasConnection(root, connections)) {
      // Roots with leaf children use Alignment.NONE. Otherwise the configured alignment applies.
      Alignment.NONE.alignNode(ret, nodes, nodeDistance);
      if (f) {
        alignment.alignNode(ret, nodes, nodeDistance);
      }
    } else {
      alignment.alignNode(ret, nodes, nodeDistance);
    }
    // transform subtree using the updated node positions
    ret.transform();

    // update children mark and compute the mark of this sub-tree
    horzChildArea.mergeWithMin(-Double.MAX_VALUE, Double.MAX_VALUE, 0);

    final PortOffset shiftTrf;
    // Compact mode shifts by the area minimum alone. Otherwise half the root height is also
    // subtracted, e.g. minimum 30 and height 20 gives y 20.
    if (compact) {
      shiftTrf = new PortOffset(new app.geom.Point(0, horzChildArea.getMinValue()));
    } else {
      shiftTrf = new PortOffset(new app.geom.Point(0, horzChildArea.getMinValue()
          - (ret.getBounds().getMaxY() - ret.getBounds().getMinY()) / 2d));
    }

    for (EdgeCursor ecIt = root.outEdges(); ecIt.ok();) {
      final Edge adjEdge = ecIt.edge();
      final EdgePorts adjEdgeEl = createPortRouter(adjEdge,
          getBox(adjEdge.target()));
      adjEdgeEl.addPoint(shiftTrf);
      // assign ports
      adjEdgeEl.setSourceSide(1);
      adjEdgeEl.setTargetSide(0);
      // update style template reference points
      adjEdgeEl.finish();
      ecIt.next();
      if (f) {
        break;
      }
    }

    ret.addChildren(nodes);

    // Only set when there is at least one child. It spans from the leftmost of subtree and first
    // connector to the rightmost of subtree and last connector.
    if (firstChild != null) {
      ret.setBounds(new Range(Math.min(ret.getMinX(), firstChild.getCenterX()),
          Math.max(ret.getMaxX(), lastChild.getCenterX()), firstChild.getHeight()));
    }

    assignPortConstraints(root, direction, ret);
    return ret;
  }

  private boolean isRatioValid() {
    // Both ends are inclusive, so 0 and 1 are valid.
    return ratio >= 0 && ratio <= 1;
  }

  private void assignPortConstraints(final Node root, final byte direction,
      final NodeBox ret) {
    // A node without an incoming edge gets no port constraints.
    if (null == root.firstInEdge()) {
      return;
    }

    final PortConstraint nc = getPortInfo(root);
    final PortConfigurer portCons = createPortSetter(
        root, ret);
    // The placement direction picks the anchored side. The node's own constraint direction adds
    // extra side constraints.
    switch (direction) {
    case 0:
      switch (nc.getSide()) {
      case 2:
        portCons.setRight(0, true);
        portCons.setBottom(0, true);
        break;
      case 4:
        portCons.setTop(0, true);
        break;
      case 8:
        portCons.setBottom(0, true);
        break;
      default:
        break;
      }
      portCons.setMode(1);
      break;
    case 1:
      switch (nc.getSide()) {
      case 2:
        portCons.setRight(0, true);
        portCons.setBottom(0, true);
        portCons.setLeft(1, true);
        break;
      case 4:
        portCons.setTop(0, true);
        portCons.setLeft(1, true);
        break;
      case 8:
        portCons.setBottom(0, true);
        portCons.setLeft(1, true);
        break;
      default:
        portCons.setLeft(1, true);
        break;
      }
      portCons.setRightMode(1);
      break;
    case 2:
      switch (nc.getSide()) {
      case 1:
        portCons.setLeft(0, true);
        portCons.setBottom(1, true);
        break;
      case 2:
        portCons.setRight(0, true);
        portCons.setBottom(1, true);
        break;
      case 4:
        portCons.setTop(0, true);
        portCons.setLeft(0, true);
        portCons.setBottom(1, true);
        break;
      default:
        portCons.setBottom(1, true);
        break;
      }
      portCons.setTopMode(1);
      break;
    case 3:
      switch (nc.getSide()) {
      case 1:
        portCons.setLeft(0, true);
        break;
      case 2:
        portCons.setRight(0, true);
        break;
      case 4:
        portCons.setTop(0, true);
        portCons.setLeft(1, true);
        break;
      default:
        break;
      }
      portCons.setLeftMode(1);
      break;
    default:
      break;
    }
    // Called after all constraints are set so that the connector reflects them.
    ret.updateConnector();
  }
}
