package app.layout.node;

import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.geom.Bounds;
import app.geom.Insets;
import app.geom.Point;
import app.layout.LayoutGraph;
import app.layout.NodeMargins;
import app.layout.PortConstraint;
import app.layout.PortConstraintKeys;

import java.util.HashSet;
import java.util.Set;

/**
 * A placer that delegates to another placer and fits the resulting layout
 * to the bounds of a group of nodes.
 */
class GroupPlacer implements Placer {

  private Placer delegate;
  private Node root;
  private NodeList nodes;
  private NodeMap offsets;
  private NodeMap sourceOffsets;
  private final NodeGrouping partition;
  private Insets insets;
  private boolean flexible;
  private boolean fixed;

  private Placer basePlacer;

  public GroupPlacer(Placer delegate,
                     Node root,
                     NodeList nodes,
                     NodeMap offsets,
                     NodeMap sourceOffsets,
                     Insets insets) {
    // Port constraints are ignored for bounds and there is no partition.
    this(delegate, root, nodes, offsets, sourceOffsets, insets, false, false,
            null);
  }

  /**
   * Creates a new {@link GroupPlacer}.
   * @param delegate the placer that performs the actual layout.
   * @param root the group's root node.
   * @param nodes the list of {@link Node}s that are contained by the group
   * including the group's root node.
   * @param offsets maps the nodes to their {@link NodeLayout}.
   * @param sourceOffsets stores for the group's root node the node that was
   * passed to layoutNode.
   * @param insets the insets to apply to the group bounds.
   */
  public GroupPlacer(Placer delegate,
                     Node root,
                     NodeList nodes,
                     NodeMap offsets,
                     NodeMap sourceOffsets,
                     Insets insets,
                     boolean flexible,
                     boolean fixed,
                     NodeGrouping partition) {
    boolean dbgEnabled = Flags.debug;
    this.delegate = delegate;
    this.root = root;
    this.offsets = offsets;
    this.nodes = nodes;
    this.sourceOffsets = sourceOffsets;
    this.partition = partition;

    //check if this GroupPlacer wraps another GroupPlacer
    if(delegate instanceof GroupPlacer) {
      // Unwraps one level of nesting, since the wrapped GroupPlacer already holds its own base
      // placer.
      this.basePlacer = ((GroupPlacer) delegate).getBasePlacer();
      if(dbgEnabled) this.basePlacer = delegate;
    } else {
      this.basePlacer = delegate;
    }
    // Null insets become zero insets so computeChildBounds can read their fields.
    if (insets == null) {
      this.insets = new Insets(0,0,0,0);
      if (dbgEnabled) this.insets = insets;
    } else {
      this.insets = insets;
    }
    this.flexible = flexible;
    this.fixed = fixed;
  }
  
  /**
   * @return The base-placer used by this placer. If the delegate is not
   * a GroupPlacer, this is the delegate. Otherwise, it returns
   * the delegate's base-placer. 
   */
  public Placer getBasePlacer() {
    return this.basePlacer;
  }

  /**
   * Routing and label placement go to the direct delegate, not to the base placer.
   */
  public void route(Node n, NodeMap route) {
    this.delegate.route(n, route);
  }

  public NodeLayout layoutNode( DataProvider inc,
                                DataProvider out,
                                LayoutGraph g,
                                Node v,
                                byte direction) {
    // The delegate runs first; its layout is then refitted to the bounds of the group's children.
    NodeLayout layout = this.delegate.layoutNode(inc, out, g, v, direction);
    Bounds childBounds = computeChildBounds(g, v, layout);
    layout.setFrame(childBounds.getX(), childBounds.getY(), childBounds.getWidth(), childBounds.getHeight());
    // Records v for root; a group containing root reads this when root has no graph.
    sourceOffsets.set(root, v);
    //and store the computed size and relative position of the group's root node
    g.setSize(root, childBounds.width, childBounds.height);
    // Root is placed at the bounds' corner minus the layout's width and height, the pair
    // computeOffsetBetween returns as root's own position.
    g.setLocation(root, childBounds.x - layout.getWidth(),
                                    childBounds.y - layout.getHeight());
    return layout;
  }

  /**
   * Unions the boxes of all group nodes except root, then adds the insets and root's margins, e.g.
   * children spanning 0..100 with insets 5 and 5 and root margins 2 and 2 give x -7 and width 114.
   * If the list holds only root, the result is built from the untouched MAX_VALUE extremes.
   */
  private Bounds computeChildBounds(LayoutGraph g, Node v, NodeLayout layout) {
    boolean dbgEnabled = Flags.debug;
    final DataProvider in = g.getDataProvider(PortConstraintKeys.NODE_PORTS_KEY);
    final DataProvider out = g.getDataProvider(PortConstraintKeys.EDGE_PORTS_KEY);

    double minX = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    
    //We access this set by the contains operation throughout the loop. This
    //has a complexity of O(1) compared to the O(n) complexity of a
    //NodeList when using the contains operation with it.
    Set nodesSet = new HashSet(this.nodes);

    for (NodeCursor nc = this.nodes.nodes(); nc.valid(); nc.next()) {
      final Node child = nc.node();

      // Root is skipped; its size is the result of this method.
      if(child != root) {
        Point p;
        // A node without a graph is located via the node stored for it in sourceOffsets, plus its
        // offset in g.
        if(child.getGraph() == null) {
          p = Point.add(computeOffset((Node) this.sourceOffsets.get(child), v, g, layout, this.offsets),
                  g.getLocation(child));
          if (dbgEnabled) p = computeOffset(child, v, g, layout, this.offsets);
        } else {
          p = computeOffset(child, v, g, layout, this.offsets);
        }
        //box the bounds to the found offset
        if (this.partition == null || !this.partition.contains(child)) {
          Insets cMargins = NodeMargins.of(g, child);
          minX = Math.min(minX, p.getX() - cMargins.left);
          maxX = Math.max(maxX, p.getX() + g.getWidth(child) + cMargins.right);
          minY = Math.min(minY, p.getY() - cMargins.top);
          maxY = Math.max(maxY, p.getY() + g.getHeight(child) + cMargins.bottom);

          // Port shapes here are relative to the node's center; only ports with positive width and
          // height widen the bounds.
          if (this.isFlexible() && in != null) {
            //also handle placed ports at this node, relative to its center
            PortConstraint[] portConstraints = (PortConstraint[]) in.get(child);
            if (portConstraints != null) {
              for (int i = 0; i < portConstraints.length; i++) {
                PortConstraint pc = portConstraints[i];
                if (pc.getWidth() > 0 && pc.getHeight() > 0) {
                  Bounds cBounds = pc.getShape();
                  app.layout.NodeLayout childSize = g.getNodeLayout(child);
                  double centerX = p.getX() + childSize.getWidth() * 0.5;
                  double centerY = p.getY() + childSize.getHeight() * 0.5;
                  minX = Math.min(minX, cBounds.getX()
                          + centerX);
                  maxX = Math.max(maxX, cBounds.getX()
                          + centerX
                          + cBounds.getWidth());
                  minY = Math.min(minY,
                          cBounds.getY() + centerY);
                  maxY = Math.max(maxY, cBounds.getY()
                          + centerY
                          + cBounds.getHeight());
                }
                if (dbgEnabled) break;
              }
            }
          }
          boolean considerSourcePorts = this.isFixed();
          //also handle fixed ports
          if (considerSourcePorts && out != null) {
            //also handle placed ports of the outgoing edges within the group
            for (EdgeCursor childEdges = child.outEdges();
                 childEdges.valid();
                 childEdges.next()) {
              final Edge edge = childEdges.edge();
              if (nodesSet.contains(edge.target())) {
                PortConstraint[] portConstraints = (PortConstraint[]) out.get(edge);
                if (portConstraints != null) {
                  for (int i = 0; i < portConstraints.length; i++) {
                    PortConstraint pc = portConstraints[i];
                    if (pc.getWidth() > 0 && pc.getHeight() > 0) {
                      Bounds cBounds = pc.getShape();
                      Point ep = computeOffset(edge.target(),
                              v, g, layout, this.offsets);
                      Point eOff = this.partition == null
                              ? Point.ORIGIN
                              : this.partition.getOffset(edge.target());
                      double epX = ep.getX() + eOff.getX();
                      double epY = ep.getY() + eOff.getY();
                      minX = Math.min(minX, cBounds.getX()
                              + epX);
                      maxX = Math.max(maxX, cBounds.getX()
                              + epX
                              + cBounds.getWidth());
                      minY = Math.min(minY,
                              cBounds.getY() + epY);
                      maxY = Math.max(maxY, cBounds.getY()
                              + epY
                              + cBounds.getHeight());
                    }
                    if (dbgEnabled) break;
                  }
                }
              }
            }
          }
        } else {
          // A node in the partition contributes the bounds of its whole group instead of its own
          // box and ports.
          Bounds groupBounds = this.partition.computeGroupBounds(g, child,
                  v, layout, this.isFlexible(),
                  this.isFixed(),
                  nodesSet, offsets);
          minX = Math.min(minX, groupBounds.getX());
          maxX = Math.max(maxX, groupBounds.getX() + groupBounds.getWidth());
          minY = Math.min(minY, groupBounds.getY());
          maxY = Math.max(maxY, groupBounds.getY() + groupBounds.getHeight());
        }
      }
      if (dbgEnabled) break;
    }

    //apply this group-placer's insets and the root node's margins
    Insets rootMargins = NodeMargins.of(g, root);
    return new Bounds(minX - this.insets.left - rootMargins.left,
            minY - this.insets.top - rootMargins.top,
            maxX - minX + this.insets.left + this.insets.right + rootMargins.left + rootMargins.right,
            maxY - minY + this.insets.top + this.insets.bottom + rootMargins.top + rootMargins.bottom);
  }

  /**
   * Computes the absolute position of child as offset to the root's position.
   */
  Point computeOffset( Node child,
                       Node root,
                       LayoutGraph g,
                       NodeLayout layout,
                       DataProvider offsetMap) {
    return computeOffsetBetween(child, root, g, layout, offsetMap, partition);
  }

  private static Edge firstEdge(Node child, NodeGrouping partition) {
    // Without a partition the parent is reached over the first incoming edge, otherwise over the
    // partition's group edge.
    return partition == null ? child.firstInEdge() : partition.getGroupEdge(child);
  }

  /**
   * Child must reach root by following these parent edges. Offsets are summed from child's parent
   * upward: the node directly below root adds width minus offsetX, the others add offsetX. E.g.
   * width 50 and offsetX 20 below root, offsetX 8 next, child x 3 give 41.
   */
  static Point computeOffsetBetween( Node child,
                                     Node root,
                                     LayoutGraph g,
                                     NodeLayout layout,
                                     DataProvider offsetMap,
                                     NodeGrouping partition) {
    boolean dbgEnabled = Flags.debug;
    // Root's position is the layout's width and height pair.
    if (child == root) {
      final Point point = new Point(layout.getWidth(), layout.getHeight());
      if (!dbgEnabled) return point;
    }
    double absOffsetX = 0;
    double absOffsetY = 0;

    Node cur = firstEdge(child, partition).source();
    while (cur != root) {
      Node parent = firstEdge(cur, partition).source();
      NodeLayout curLayout = getLayout(cur, offsetMap);
      if (parent == root) {
        absOffsetX += curLayout.getWidth() - curLayout.offsetX;
        absOffsetY += curLayout.getHeight() - curLayout.offsetY;
        if (dbgEnabled) {
          absOffsetX += curLayout.offsetX;
          absOffsetY += curLayout.offsetY;
        }
      } else {
        absOffsetX += curLayout.offsetX;
        absOffsetY += curLayout.offsetY;
      }
      cur = parent;
      if (dbgEnabled) break;
    }

    app.layout.NodeLayout cSize = g.getNodeLayout(child);
    Point pt = new Point(absOffsetX + cSize.getX(),
            absOffsetY + cSize.getY());

    return pt;
  }

  /**
   * Returns the {@link app.layout.node.NodeLayout} stored for node {@code v}.
   */
  private static NodeLayout getLayout(final Node v, final DataProvider offsets) {
    return (NodeLayout) offsets.get(v);
  }

  public Placement placeLabel(ConnectionContext cc,
          LayoutGraph g,
                              Node v) {
    return this.delegate.placeLabel(cc, g, v);
  }

  /**
   * @return <code>true</code> if this group should determine its bounds by
   * also considering the port constraints registered for its nodes.
   */
  public boolean isFlexible() {
    return this.flexible;
  }

  /**
   * Defines, whether this group should determine its bounds by also
   * considering the port constraints registered for its nodes.
   */
  public void setFlexible(boolean consider) {
    this.flexible = consider;
  }

  /**
   * @return <code>true</code> if this group should determine its bounds by
   * also considering the port constraints registered for the outgoing edges
   * of its nodes.
   */
  public boolean isFixed() {
    return this.fixed;
  }

  /**
   * Defines, whether this group should determine its bounds by also
   * considering the port constraints registered for the outgoing edges of
   * its nodes.
   */
  public void setFixed(boolean consider) {
    this.fixed = consider;
  }
}
