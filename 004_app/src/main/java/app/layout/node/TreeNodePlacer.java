package app.layout.node;

import app.geom.BorderLine;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.NodeConstraints;

/**
 * <code>NodePlacer</code> for a tree layout.
 *
 */
public class TreeNodePlacer extends AbstractNodePlacer {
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
    this(Matrix.DEFAULT);
  }

  /**
   * Creates a new <code>TreeNodePlacer</code> instance with right alignment.
   * @param align the placement matrix.
   */
  public TreeNodePlacer(final Matrix align) {
    this(align, Alignment.RIGHT);
  }

  /**
   * Creates a new <code>TreeNodePlacer</code> instance.
   * @param align the placement matrix.
   * @param alignment the alignment of the nodes.
   */
  public TreeNodePlacer(final Matrix align, final Alignment alignment) {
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

  protected byte childConnectorSide(final Node child) {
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
   * @see app.layout.node.AbstractNodePlacer#placeSubtree(Node, byte)
   */
  protected SubtreeInfo placeSubtree(final Node root, final byte direction) {
    // Children go at negative x so that the subtree's mark ends up at the origin. Compact mode
    // shifts them a further spacing to the left.
    final boolean f = AbstractNodePlacer.breakFlag;
    final SubtreeInfo ret = createRootSubtreeInfo(root);
    // A leaf has no children to place, but it still gets port constraints.
    if (0 == root.outDegree()) {
      assignPortConstraints(root, direction, ret);
      return ret;
    }

    // initially shift mark of current subtree to origin
    if (compact) {
      ret.moveX(-ret.getMarkX() - spacing);
      if (f) {
        ret.moveX(-ret.getMarkX());
      }
    } else {
      ret.moveX(-ret.getMarkX());
    }

    // determine the largest distance between the ratio position and the connector of the children
    double childRatioMax = 0;
    // The ratio only counts within [0, 1]. Outside that range every child's ratio offset stays 0
    // and the horizontal area starts at plain spacing.
    final boolean ratioValid = isRatioValid();
    if (ratioValid) {
      final NodeCursor nc = root.successors();
      while (nc.ok()) {
        final SubtreeInfo currentSubtree = new SubtreeInfo(matrix,
            (NodeLayout) nodeShapes.get(nc.node()));
        final Bounds bounds = currentSubtree.getNodeBounds();
        // Distance from the ratio point to the connector, e.g. position 10, size 40, ratio 0.5,
        // offset 20 gives |10 + 20 - 20| = 10.
        childRatioMax = Math.max(childRatioMax, Math.abs(bounds.getPosition() + ratio
            * bounds.getSize()
            - currentSubtree.getConnectorOffset()));
        nc.next();
        if (f) {
          break;
        }
      }
    }
    final BorderLine vertChildArea = new BorderLine(-Double.MAX_VALUE, Double.MAX_VALUE, 0);
    // Reserves room for the largest ratio offset found above, plus spacing.
    final BorderLine horzChildArea = new BorderLine(-Double.MAX_VALUE, Double.MAX_VALUE, childRatioMax + spacing);

    SubtreeInfo firstChild = null;
    SubtreeInfo lastChild = null;
    // Children are placed in out-edge order. The first and last are kept for the connector line.
    for (EdgeCursor ec = root.outEdges(); ec.ok();) {
      final Node childNode = ec.edge().target();
      final SubtreeInfo currentSubtree = getSubtreeInfo(childNode);
      if (null == firstChild) {
        firstChild = currentSubtree;
      }
      lastChild = currentSubtree;

      // ratio of the child node
      double ratio = 0;
      if (ratioValid) {
        final Bounds bounds = currentSubtree.getNodeBounds();
        ratio = bounds.getSize() * this.ratio + (bounds.getPosition() - currentSubtree.getConnectorOffset());
      }
      // Each child is aligned by its own ratio offset, which is 0 when the ratio is invalid.
      currentSubtree.alignTo(horzChildArea, -ratio);

      // shift the child to position parent at the assigned position
      final double ascend = currentSubtree.getAscend();
      // Extends border 3 from 0 to the ascend at the connector x, so the clash test below also
      // covers the connector.
      currentSubtree.getBorderLine(3).setSegment(0, ascend, currentSubtree.getConnectorX());

      // place the child to avoid clashes in the y-direction
      BorderLine area = vertChildArea.createCopy(false, false);
      area.grow(spacing, spacing, true);
      currentSubtree.moveToAvoid(area, spacing);
      // The connector segment is merged before the subtree, so later children avoid both.
      vertChildArea.mergeWithMax(0, ascend, currentSubtree.getConnectorX());

      currentSubtree.mergeInto(vertChildArea);

      // transform placed sub-tree according to the given node placing algorithm
      currentSubtree.transform();

      ec.next();
      if (f) {
        break;
      }
    }

    // align the children
    if (ConnectionContext.hasLeafChildren(root, connectorProvider)) {
      // Roots with leaf children use Alignment.NONE. Otherwise the configured alignment applies.
      Alignment.NONE.alignNodes(ret, layoutGraph, spacing);
      if (f) {
        alignment.alignNodes(ret, layoutGraph, spacing);
      }
    } else {
      alignment.alignNodes(ret, layoutGraph, spacing);
    }
    // transform subtree using the updated node positions
    ret.transform();

    // update children mark and compute the mark of this sub-tree
    horzChildArea.mergeWithMin(-Double.MAX_VALUE, Double.MAX_VALUE, 0);

    final Translation shiftTrf;
    // Compact mode shifts by the area minimum alone. Otherwise half the root height is also
    // subtracted, e.g. minimum 30 and height 20 gives y 20.
    if (compact) {
      shiftTrf = new Translation(new app.geom.Point(0, horzChildArea.getMinValue()));
    } else {
      shiftTrf = new Translation(new app.geom.Point(0, horzChildArea.getMinValue()
          - ret.getBounds().getHeight() / 2d));
    }

    for (EdgeCursor ecIt = root.outEdges(); ecIt.ok();) {
      final Edge adjEdge = ecIt.edge();
      final EdgeElement adjEdgeEl = createEdgeElement(adjEdge,
          getSubtreeInfo(adjEdge.target()));
      adjEdgeEl.transform(shiftTrf);
      // assign ports
      adjEdgeEl.setSourceSide(1);
      adjEdgeEl.setTargetSide(0);
      // update style template reference points
      adjEdgeEl.updateReferencePoints();
      ecIt.next();
      if (f) {
        break;
      }
    }

    ret.updateEdges(layoutGraph);

    // Only set when there is at least one child. It spans from the leftmost of subtree and first
    // connector to the rightmost of subtree and last connector.
    if (firstChild != null) {
      ret.setConnectorLine(new BorderLine(Math.min(ret.getMinX(), firstChild.getConnectorX()),
          Math.max(ret.getMaxX(), lastChild.getConnectorX()), firstChild.getAscend()));
    }

    assignPortConstraints(root, direction, ret);
    return ret;
  }

  private boolean isRatioValid() {
    // Both ends are inclusive, so 0 and 1 are valid.
    return ratio >= 0 && ratio <= 1;
  }

  private void assignPortConstraints(final Node root, final byte direction,
      final SubtreeInfo ret) {
    // A node without an incoming edge gets no port constraints.
    if (null == root.firstInEdge()) {
      return;
    }

    final NodeConstraints nc = getConstraints(root);
    final PortConstraints portCons = createPortConstraints(
        root, ret);
    // The placement direction picks the anchored side. The node's own constraint direction adds
    // extra side constraints.
    switch (direction) {
    case 0:
      switch (nc.getDirection()) {
      case 2:
        portCons.constrainEast(0, true);
        portCons.constrainSouth(0, true);
        break;
      case 4:
        portCons.constrainNorth(0, true);
        break;
      case 8:
        portCons.constrainSouth(0, true);
        break;
      default:
        break;
      }
      portCons.anchorNorth(1);
      break;
    case 1:
      switch (nc.getDirection()) {
      case 2:
        portCons.constrainEast(0, true);
        portCons.constrainSouth(0, true);
        portCons.constrainWest(1, true);
        break;
      case 4:
        portCons.constrainNorth(0, true);
        portCons.constrainWest(1, true);
        break;
      case 8:
        portCons.constrainSouth(0, true);
        portCons.constrainWest(1, true);
        break;
      default:
        portCons.constrainWest(1, true);
        break;
      }
      portCons.anchorEast(1);
      break;
    case 2:
      switch (nc.getDirection()) {
      case 1:
        portCons.constrainWest(0, true);
        portCons.constrainSouth(1, true);
        break;
      case 2:
        portCons.constrainEast(0, true);
        portCons.constrainSouth(1, true);
        break;
      case 4:
        portCons.constrainNorth(0, true);
        portCons.constrainWest(0, true);
        portCons.constrainSouth(1, true);
        break;
      default:
        portCons.constrainSouth(1, true);
        break;
      }
      portCons.anchorSouth(1);
      break;
    case 3:
      switch (nc.getDirection()) {
      case 1:
        portCons.constrainWest(0, true);
        break;
      case 2:
        portCons.constrainEast(0, true);
        break;
      case 4:
        portCons.constrainNorth(0, true);
        portCons.constrainWest(1, true);
        break;
      default:
        break;
      }
      portCons.anchorWest(1);
      break;
    default:
      break;
    }
    // Called after all constraints are set so that the connector reflects them.
    ret.updateConnector();
  }
}
