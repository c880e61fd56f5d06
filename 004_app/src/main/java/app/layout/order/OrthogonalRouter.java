package app.layout.order;

import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.base.ListCell;
import app.graph.Node;
import app.graph.NodeCursor;
import app.base.ObjectList;
import app.geom.Point;
import app.layout.EdgeLayout;
import app.layout.LayoutGraph;
import app.layout.PortConstraint;
import app.layout.PortConstraintKeys;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes the self-loops of a graph orthogonally around their node.
 */
class OrthogonalRouter
{

  /**
   * @see #setOffset(double)
   */
  private double offset;
  /**
   * Unit steps for each direction index.
   */
	private static final double DX[] = {0D, 1D, 0D, -1D},
		DY[] = {-1D, 0D, 1D, 0D};

  /**
   * @see #setSpacing(double)
   */
  private double spacing = 20;
  /**
   * Built in the field initializer with this instance because it reads side constraints through
   * primarySide and secondarySide.
   */
  private Comparator comparator = new ChannelComparator(this);
  private EdgeList edgeList;
  private Map nodeMap;
  private LayoutGraph graph;
  private SelfLoopRouter owner;

  /**
   * Collects the self-loops of the given graph.
   * @param graph    graph whose edges will be routed.
   * @param owner    router that created this instance.
   */
  public OrthogonalRouter(LayoutGraph graph, SelfLoopRouter owner)
  {
    this.owner = owner;
    this.graph = graph;
    edgeList = new EdgeList();
    nodeMap = new HashMap();
    // Only self-loops are collected; every other edge is left alone by this router.
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (ec.edge().isSelfLoop()) {
        edgeList.add(ec.edge());
      }
    }
  }

  /**
   * Sets the distance between parallel edge segments.
   *
   * @param spacing   Default spacing.
   */
  public void setSpacing(double spacing)
  {
    this.spacing = spacing;
  }

  /**
   * @return   Whether any edges were collected.
   */
  public boolean hasEdges ()
  {
    return edgeList.size() > 0;
  }

  /**
   * Hides all collected edges in the graph.
   */
  public void flushEdges ()
  {
    // Pairs with applyRoutes, which unhides the same edges, so edgeList must not change between
    // the two calls.
    for (ListCell ec = edgeList.firstCell(); ec != null; ec = ec.next()) {
      graph.hide((Edge) ec.value());
    }
  }

  /**
   * Unhides all collected edges and clears their bendpoints.
   */
  public void applyRoutes()
  {
    for (ListCell ec = edgeList.firstCell(); ec != null; ec = ec.next()) {
      graph.unhide((Edge) ec.value());
      // computeRoutes only appends bendpoints with addPoint and never clears them, so this is the
      // only place old bends are removed.
      graph.getEdgeLayout(ec.value()).clearPoints();
    }
  }

  /**
   *  Releases all data structures referencing the graph and all edges.
   */
  public void reset()
  {
    // After reset, every method touching graph, edgeList or nodeMap throws NullPointerException;
    // only the setters stay usable.
    graph = null;
    edgeList = null;
    nodeMap = null;
    owner = null;
  }

  /**
   * Returns the side information of the given node, creating it on first use.
   */
  public NodeSides getOrCreateNode(Node node)
  {
    // Entries are created lazily and keyed by node; hasNode reports only nodes that already have
    // one.
    NodeSides rn = (NodeSides)nodeMap.get(node);

    if (rn == null) {
      // Captures the node layout at creation; computeRoutes sets it again before computing
      // channels.
      rn = new NodeSides(graph.getNodeLayout(node));
      nodeMap.put(node, rn);
    }

    return rn;
  }

  public boolean hasNode (Node n)
  {
    return nodeMap.containsKey(n);
  }

  /**
   * Registers every edge with its node and with the channels of its
   * source and target sides, then sorts the edges of the node
   * using the {@link ChannelComparator}.
   */
  public void assignPorts ()
  {
    for (ListCell ec = edgeList.firstCell(); ec != null; ec = ec.next()) {
      Edge e = (Edge) ec.value();
      // Source and target are the same node for a self-loop, so the source alone selects the
      // entry.
      NodeSides rn = getOrCreateNode(e.source());
      rn.edges.add(e);
      PortConstraint srcSide = primarySide(e);
      PortConstraint tgtSide = secondarySide(e);

      // Only ends without a strong constraint are placed in a channel; strong ends keep their
      // existing port point later.
      boolean validSrc = !srcSide.isStrong();
      boolean validTgt = !tgtSide.isStrong();

      int srcDir = SelfLoopRouter.toDirection(srcSide.getSide(), 2);
      int tgtDir = SelfLoopRouter.toDirection(tgtSide.getSide(), 0);
      // Quarter steps in direction-index order from source side to target side, 0 to 3. Example:
      // srcDir 3, tgtDir 0 gives (4 + 0 - 3) & 3 = 1.
      int relDir = ((4 + tgtDir) - srcDir) & 3;

      // 0 means both ends on the same side, 1 and 3 adjacent sides, 2 opposite sides.
      if (validSrc || validTgt) {
        if (validSrc) {
          switch (relDir) {
            case 0 :
              rn.getSide(srcDir).edges.add(e);
              break;
            case 1 :
            case 2 :
              rn.getLeftChannel(srcDir).edges.add(e);
              break;
            case 3 :
              rn.getRightChannel(srcDir).edges.add(e);
          }
        }

        if (validTgt) {
          switch (relDir) {
            case 0 :
              rn.getSide(tgtDir).edges.add(e);
              break;
            case 1 :
            case 2 :
              // The target end takes the mirror channel of the source end: right for relDir 1 and
              // 2, left for 3.
              rn.getRightChannel(tgtDir).edges.add(e);
              break;
            case 3 :
              rn.getLeftChannel(tgtDir).edges.add(e);
          }
        }
      }

      // Keeps rn.edges in comparator order, which routeNode and computeRoutes both follow when
      // taking offsets.
      rn.edges.sort(comparator);
    }
  }

  /**
   * Reserves the channel offsets needed by the edges of the given node.
   *
   * @param node   Node whose edges should be placed.
   */
  public void routeNode (Node node)
  {
    // Must call nextOffset on the same channels in the same pattern as computeRoutes, so both
    // passes count the same routes per channel.
    NodeSides rn = getOrCreateNode(node);

    // loop over all edges associated with this node
    for (ListCell ec = rn.edges.firstCell(); ec != null; ec = ec.next()) {
      Edge edge = (Edge) ec.value();
      PortConstraint srcSide = primarySide(edge);
      PortConstraint tgtSide = secondarySide(edge);

      int srcDir = SelfLoopRouter.toDirection(srcSide.getSide(), 2);
      int tgtDir = SelfLoopRouter.toDirection(tgtSide.getSide(), 0);
      int relDir = ((4 + tgtDir) - srcDir) & 3;

      switch (relDir) {
        case 0 :
          rn.getSide(srcDir).nextOffset();
          break;
        case 1 :
          rn.getLeftChannel(srcDir).nextOffset();
          rn.getRightChannel(tgtDir).nextOffset();
          break;
        case 2 :
          rn.getLeftChannel(srcDir).nextOffset();
          // Opposite-side loops also pass the corner of the side one step after the source,
          // (srcDir + 1) & 3.
          rn.nextCornerOffset((srcDir + 1) & 3);
          rn.getRightChannel(tgtDir).nextOffset();
          break;
        case 3 :
          rn.getRightChannel(srcDir).nextOffset();
          rn.getLeftChannel(tgtDir).nextOffset();
          break;
      }
    }
  }

  /**
   * Sets the end points and bendpoints of every registered edge.
   */
  public void computeRoutes()
  {
    // Nodes without an entry carry no collected self-loop and are skipped.
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {

      Node node = nc.node();

      if (hasNode(node)) {
        NodeSides rn = getOrCreateNode(node);
        // Refreshes the layout before computeChannels so channel positions use the node's current
        // layout.
        rn.setNodeLayout(graph.getNodeLayout(node));
        rn.computeChannels();

        // create a reusable list for edge bendpoints
        ObjectList hns = new ObjectList();

        for (ListCell ec = rn.edges.firstCell(); ec != null; ec = ec.next()) {
          Edge edge = (Edge) ec.value();

          // One list is reused for every edge, so it must be emptied before collecting this edge's
          // corners.
          hns.clear();

          PortConstraint srcSide = primarySide(edge);
          PortConstraint tgtSide = secondarySide(edge);

          int srcDir = SelfLoopRouter.toDirection(srcSide.getSide(), 2);
          int tgtDir = SelfLoopRouter.toDirection(tgtSide.getSide(), 0);
          Point src = null;
          Point tgt = null;
          Point sbp = null;
          Point tbp = null;
          int relDir = ((4 + tgtDir) - srcDir) & 3;
          int trgDir;

          if (!srcSide.isStrong()) {
            // place the source end in the middle of its channel
            Channel channel = null;
            switch (relDir) {
              case 0 :
                channel = rn.getSide(srcDir);
                break;
              case 1 :
              case 2 :
                channel = rn.getLeftChannel(srcDir);
                break;
              case 3 :
                channel = rn.getRightChannel(srcDir);
                break;
            }
            src = channel.getPoint(channel.getCenter(), 0d);
            graph.setSourcePointAbs(edge, src);
          }
          else {
            src = graph.getSourcePointAbs(edge);

            // enforce orthogonality
            if ((srcDir & 1) == 1) {
              src = new Point(rn.getSide(srcDir).x, src.y);
            }
            else {
              src = new Point(src.x, rn.getSide(srcDir).y);
            }
          }

          if (!tgtSide.isStrong()) {
            // place the target end in the middle of its channel
            Channel channel = null;
            switch (relDir) {
              case 0 :
                channel = rn.getSide(tgtDir);
                break;
              case 1 :
              case 2 :
                channel = rn.getRightChannel(tgtDir);
                break;
              case 3 :
                channel = rn.getLeftChannel(tgtDir);
                break;
            }
            tgt = channel.getPoint(channel.getCenter(), 0d);
            graph.setTargetPointAbs(edge, tgt);
          }
          else {
            tgt = graph.getTargetPointAbs(edge);

            // enforce orthogonality
            if ((tgtDir & 1) == 1) {
              tgt = new Point(rn.getSide(tgtDir).x, tgt.y);
            }
            else {
              tgt = new Point(tgt.x, rn.getSide(tgtDir).y);
            }
          }

          Channel tmp;
          switch (relDir) {
            case 0 :
              tmp = rn.getSide(srcDir);

              // Both ends leave the same side, so one offset serves both bends and the loop forms
              // a U; reserve records that length on the channel.
              double srcLen = tmp.nextOffset();
              tmp.reserve(srcLen);

              // calculate the bendpoints of this edge
              sbp = new Point(
                src.x + DX[srcDir] * srcLen, src.y + DY[srcDir] * srcLen);
              // tgtDir equals srcDir here, so tbp steps out in the same direction as sbp.
              tbp = new Point(
                tgt.x + DX[tgtDir] * srcLen, tgt.y + DY[tgtDir] * srcLen);

              break;
            case 1 :
              // edge of the first bendpoint
              double edgeX = rn.getLeftChannel(srcDir).nextOffset();

              // calculate the bendpoints of this edge
              sbp = new Point(
                src.x + DX[srcDir] * edgeX, src.y + DY[srcDir] * edgeX);

              // edge of the last bendpoint
              edgeX = rn.getRightChannel(tgtDir).nextOffset();

              // calculate the bendpoints of this edge
              tbp = new Point(
                tgt.x + DX[tgtDir] * edgeX, tgt.y + DY[tgtDir] * edgeX);

              // corner between the two bendpoints
              if ((srcDir & 1) == 0) {
                // Even srcDir leaves vertically, so the corner takes tbp's x and sbp's y. Example:
                // sbp (10, -5) and tbp (35, 20) give corner (35, -5).
                hns.add(new Point(tbp.x, sbp.y));
              }
              else {
                hns.add(new Point(sbp.x, tbp.y));
              }

              break;
            case 2 :
              // The loop passes around the side one step after the source side, using its right
              // channel at a corner offset.
              trgDir = (srcDir + 1) & 3;

              // edge of the first bendpoint
              edgeX = rn.getLeftChannel(srcDir).nextOffset();

              // calculate the bendpoints of this edge
              sbp = new Point(
                src.x + DX[srcDir] * edgeX, src.y + DY[srcDir] * edgeX);

              // edge of the last bendpoint
              edgeX = rn.getRightChannel(tgtDir).nextOffset();

              // calculate the bendpoints of this edge
              tbp = new Point(
                tgt.x + DX[tgtDir] * edgeX, tgt.y + DY[tgtDir] * edgeX);

              tmp = rn.getRightChannel(trgDir);
              double cornerOffset = rn.nextCornerOffset(trgDir);

              // determine the channel we have to use
              if ((trgDir & 1) == 0) {
                // Even trgDir is a horizontal side, so both corners share one y; odd trgDir shares
                // one x.
                double channelY = tmp.getY(0d, cornerOffset);
                hns.add(new Point(sbp.x, channelY));
                hns.add(new Point(tbp.x, channelY));
              }
              else {
                double channelX = tmp.getX(0d, cornerOffset);
                hns.add(new Point(channelX, sbp.y));
                hns.add(new Point(channelX, tbp.y));
              }

              break;
            case 3 :
              // edge of the first bendpoint
              edgeX = rn.getRightChannel(srcDir).nextOffset();

              // calculate the bendpoints of this edge
              sbp = new Point(
                src.x + DX[srcDir] * edgeX, src.y + DY[srcDir] * edgeX);

              // edge of the last bendpoint
              edgeX = rn.getLeftChannel(tgtDir).nextOffset();

              // calculate the bendpoints of this edge
              tbp = new Point(
                tgt.x + DX[tgtDir] * edgeX, tgt.y + DY[tgtDir] * edgeX);

              // corner between the two bendpoints
              if ((srcDir & 1) == 0) {
                hns.add(new Point(tbp.x, sbp.y));
              }
              else {
                hns.add(new Point(sbp.x, tbp.y));
              }

              break;
          }

          // addPoint keeps insertion order, so bends must be listed from source bend through
          // corners to target bend.
          hns.addFirst(sbp);
          hns.addLast(tbp);

          // copy the bendpoints into the edge layout
          EdgeLayout l = graph.getEdgeLayout(edge);

          // Points are appended after any bends already in the layout.
          for (ListCell ecHns = hns.firstCell(); ecHns != null;) {
            Point hnsP = (Point) ecHns.value();
            l.addPoint(hnsP.x, hnsP.y);
            ecHns = ecHns.next();
          }
        }
      }
    }
  }

  /**
   * Returns the source side constraint of the edge, derived from the
   * target side constraint if none is set.
   */
  PortConstraint primarySide(Edge edge)
  {
    // A missing or any-side source constraint is derived from the target constraint; with no
    // target provider or target constraint the result is create((byte) 1).
    PortConstraint srcSide = null;
    DataProvider sdp = graph.getDataProvider(PortConstraintKeys.SOURCE_KEY);
    if (sdp != null) {
      srcSide = (PortConstraint) sdp.get(edge);
    }

    if (srcSide == null || srcSide.isAnySide()) {
      DataProvider sderp = graph.getDataProvider(PortConstraintKeys.TARGET_KEY);
      if (sderp == null) {
        return PortConstraint.create((byte) 1);
      }
      PortConstraint ederSide = (PortConstraint) sderp.get(edge);
      if (ederSide == null || ederSide.isAnySide()) {
        return PortConstraint.create((byte) 1);
      }
      if (ederSide.isNorth()) {
        return PortConstraint.create((byte) 8);
      }
      if (ederSide.isEast()) {
        return PortConstraint.create((byte) 1);
      }
      if (ederSide.isSouth()) {
        return PortConstraint.create((byte) 4);
      }
      if (ederSide.isWest()) {
        return PortConstraint.create((byte) 2);
      }
    }
    return srcSide;
  }

  /**
   * Returns the target side constraint of the edge, derived from the
   * source side constraint if none is set.
   */
  PortConstraint secondarySide(Edge edge)
  {
    // Mirrors primarySide with the roles swapped; when nothing is set the fallback is
    // create((byte) 8).
    PortConstraint tgtSide = null;
    DataProvider edp = graph.getDataProvider(PortConstraintKeys.TARGET_KEY);
    if (edp != null) {
      tgtSide = (PortConstraint) edp.get(edge);
    }
    if (tgtSide == null || tgtSide.isAnySide()) {
      DataProvider esrp = graph.getDataProvider(PortConstraintKeys.SOURCE_KEY);
      if (esrp == null) {
        return PortConstraint.create((byte) 8);
      }
      PortConstraint esrcSide = (PortConstraint) esrp.get(edge);
      if (esrcSide == null || esrcSide.isAnySide()) {
        return PortConstraint.create((byte) 8);
      }
      if (esrcSide.isNorth()) {
        return PortConstraint.create((byte) 8);
      }
      if (esrcSide.isEast()) {
        return PortConstraint.create((byte) 1);
      }
      if (esrcSide.isSouth()) {
        return PortConstraint.create((byte) 4);
      }
      if (esrcSide.isWest()) {
        return PortConstraint.create((byte) 2);
      }
    }

    return tgtSide;
  }

  /**
   * Sets the offset of the routes from their node.
   */
  public void setOffset(double offset)
  {
    this.offset = offset;
  }
}
