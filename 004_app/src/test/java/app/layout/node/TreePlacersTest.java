/*
 * Lays out small trees with each node placer through TreeDriver, always passing 30 as its second
 * argument, and checks the geometry. Grid rows must stack with siblings side by side, children
 * must lie below their parents, boxes must not overlap, and every edge route must end at its
 * child's top center without crossing another node's box. tree builds a shared six-node sample,
 * and child adds a sized child with a grid row. Grid placers read each child's row from a node map
 * registered under GRID_DP_KEY. Further tests cover TreeInfo, a node with two parents, compact
 * routing and a delegating placer.
 */
package app.layout.node;

import app.base.ObjectList;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.LayoutGraph;
import org.junit.jupiter.api.Test;

import java.time.Duration;
import java.util.Random;

import static org.junit.jupiter.api.Assertions.*;

class TreePlacersTest {
  /** A root with four children of different widths; the third child has a child of its own. */
  static Node[] tree(LayoutGraph g) {
    // Node i is 30 + 5·i wide and 20 high, so n[5], for example, is 55 by 20, and no two siblings
    // share a width.
    Node[] n = new Node[6];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setSize(n[i], 30 + 5 * i, 20);
    }
    // Edges run from n[0] to n[1]..n[4], then from n[3] to n[5], which gives three levels.
    for (int i = 1; i <= 4; i++) g.createEdge(n[0], n[i]);
    g.createEdge(n[3], n[5]);
    return n;
  }

  static boolean overlap(LayoutGraph g, Node u, Node v) {
    // The comparisons are strict, so boxes that only touch do not count: one at x 0 with width 30
    // and another at x 30 don't overlap.
    return g.getX(u) < g.getX(v) + g.getWidth(v) && g.getX(v) < g.getX(u) + g.getWidth(u)
      && g.getY(u) < g.getY(v) + g.getHeight(v) && g.getY(v) < g.getY(u) + g.getHeight(u);
  }

  @Test
  void gridPlacerPutsEachRowBelowTheLastAndTheChildrenOfARowSideBySide() {
    LayoutGraph g = new LayoutGraph();
    Node[] n = tree(g);
    NodeMap rows = g.createNodeMap();
    // Index 0 is the root and is skipped. n[1] and n[2] go in row 0, n[3] and n[4] in row 1, and
    // n[5] gets no row.
    int[] row = {0, 0, 0, 1, 1};
    for (int i = 1; i <= 4; i++) rows.setInt(n[i], row[i]);
    g.addDataProvider(GridNodePlacer.GRID_DP_KEY, rows);
    new TreeDriver(new GridNodePlacer(), 30).doLayout(g);
    // This is the bottom of row 0, where every node is 20 high; both row-1 children must start at
    // least 20 below it.
    double rowZeroBottom = Math.max(g.getY(n[1]) + 20, g.getY(n[2]) + 20);
    assertTrue(g.getY(n[3]) >= rowZeroBottom + 20);
    assertTrue(g.getY(n[4]) >= rowZeroBottom + 20);
    assertEquals(g.getY(n[1]), g.getY(n[2]));
    assertTrue(g.getX(n[2]) >= g.getX(n[1]) + g.getWidth(n[1]));
    assertTrue(g.getX(n[4]) >= g.getX(n[3]) + g.getWidth(n[3]));
  }

  @Test
  void gridPlacerKeepsARowsShortChildInItsRowWhenTheNextRowIsRoutedOverIt() {
    LayoutGraph g = new LayoutGraph();
    Node root = g.createNode();
    g.setSize(root, 40, 20);
    NodeMap rows = g.createNodeMap();
    // Each pair is {row, width}: two 30-wide children in row 0, then an 80-wide and a 30-wide
    // child in row 1.
    int[][] children = {{0, 30}, {0, 30}, {1, 80}, {1, 30}};
    Node[] c = new Node[children.length];
    for (int i = 0; i < c.length; i++) {
      c[i] = g.createNode();
      g.setSize(c[i], children[i][1], 20);
      g.createEdge(root, c[i]);
      rows.setInt(c[i], children[i][0]);
    }
    // Hangs a chain of two more nodes under c[0], which makes row 0's first subtree deeper than
    // the others. below ends as the last node of that chain.
    Node below = c[0];
    for (int i = 0; i < 2; i++) {
      Node next = g.createNode();
      g.setSize(next, 30, 20);
      g.createEdge(below, next);
      below = next;
    }
    g.addDataProvider(GridNodePlacer.GRID_DP_KEY, rows);
    new TreeDriver(new GridNodePlacer(), 30).doLayout(g);
    assertEquals(g.getY(c[0]), g.getY(c[1]));
    assertEquals(g.getY(c[2]), g.getY(c[3]));
    // Row 1 must start at least 20 below the bottom of that chain, which means below the whole
    // deep subtree.
    assertTrue(g.getY(c[2]) >= g.getY(below) + 20 + 20);
  }

  /** A child of the given size under the parent, in the given grid row. */
  static Node child(LayoutGraph g, NodeMap rows, Node parent, double width, double height, int row) {
    Node v = g.createNode();
    g.setSize(v, width, height);
    g.createEdge(parent, v);
    rows.setInt(v, row);
    return v;
  }

  @Test
  void gridPlacerKeepsARowWhoseChildTouchesOrLiesOverAnEarlierSiblingsSubtree() {
    LayoutGraph g = new LayoutGraph();
    NodeMap rows = g.createNodeMap();
    Node r = g.createNode();
    g.setSize(r, 80, 40);
    // Under r, row 0 holds a and b, row 1 holds c and d, and row 2 holds e. a has a1 in row 0 and
    // a2 and a3 in row 1; c has c1 and c2, both in row 0.
    Node a = child(g, rows, r, 30, 20, 0), b = child(g, rows, r, 50, 30, 0);
    Node c = child(g, rows, r, 40, 20, 1), d = child(g, rows, r, 20, 20, 1), e = child(g, rows, r, 60, 20, 2);
    Node a1 = child(g, rows, a, 30, 20, 0), a2 = child(g, rows, a, 30, 20, 1), a3 = child(g, rows, a, 30, 20, 1);
    Node c1 = child(g, rows, c, 30, 20, 0), c2 = child(g, rows, c, 30, 20, 0);
    g.addDataProvider(GridNodePlacer.GRID_DP_KEY, rows);
    new TreeDriver(new GridNodePlacer(new Defaults(50), Alignment.LEFT), 30).doLayout(g);
    Node[][] rowsOfTwo = {{a, b}, {c, d}, {a2, a3}, {c1, c2}};
    // Each listed pair must share its y, so no row is split even where an earlier sibling's
    // subtree reaches farther down.
    for (Node[] row : rowsOfTwo) assertEquals(g.getY(row[0]), g.getY(row[1]), row[0] + " " + row[1]);
    assertTrue(g.getY(a) < g.getY(c) && g.getY(c) < g.getY(e));
    // Within a's own grid, row 1 lies below row 0.
    assertTrue(g.getY(a1) < g.getY(a2));
  }

  /** Every route ends on the top of its child and crosses the box of no node but its two ends. */
  static void assertRoutesMissTheOtherNodes(LayoutGraph g, String what) {
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      Node t = e.target();
      ObjectList path = g.getPoints(e);
      // The absolute source and target points are added at the ends of the bends so that every
      // segment of the route, including the first and last, gets checked.
      path.addFirst(g.getSourcePointAbs(e));
      path.addLast(g.getTargetPointAbs(e));
      // The last point must be the child's top center; for example, a child at x 100, width 40, y
      // 200 ends at (120, 200).
      assertEquals(new Point(g.getX(t) + g.getWidth(t) / 2, g.getY(t)), path.last(), what + " " + e);
      Point p = null;
      for (Object o : path) {
        Point q = (Point) o;
        for (Node v : g.getNodeArray()) {
          // Tests the bounding box of segment p–q against v's box with strict inequalities, so a
          // route that runs along a box edge doesn't count. The first point has no previous point,
          // so it forms no segment.
          boolean crosses = p != null && Math.min(p.x, q.x) < g.getX(v) + g.getWidth(v) && g.getX(v) < Math.max(p.x, q.x)
            && Math.min(p.y, q.y) < g.getY(v) + g.getHeight(v) && g.getY(v) < Math.max(p.y, q.y);
          // The edge's own source and target are exempt, since the route leaves one and enters the
          // other.
          assertFalse(crosses && v != e.source() && v != t, what + " " + e + " through " + v + ": " + path);
        }
        p = q;
      }
    }
  }

  @Test
  void routesOfANestedGridAndOfTheCompactTreePlacerMissTheOtherNodes() {
    LayoutGraph grid = new LayoutGraph();
    NodeMap rows = grid.createNodeMap();
    Node r = grid.createNode();
    grid.setSize(r, 60, 30);
    Node a = child(grid, rows, r, 40, 30, 0), b = child(grid, rows, r, 30, 20, 0);
    // Child a gets a grid of its own, with one node in row 0 and two in row 1, nested inside the
    // root's grid.
    child(grid, rows, a, 30, 20, 0);
    child(grid, rows, a, 30, 20, 1);
    child(grid, rows, a, 20, 20, 1);
    // b's only child is 100 by 40, much wider than b itself.
    child(grid, rows, b, 100, 40, 0);
    grid.addDataProvider(GridNodePlacer.GRID_DP_KEY, rows);
    new TreeDriver(new GridNodePlacer(), 30).doLayout(grid);
    assertRoutesMissTheOtherNodes(grid, "grid");

    LayoutGraph tree = new LayoutGraph();
    // This map only feeds child's row argument; it is never registered as a data provider.
    NodeMap unused = tree.createNodeMap();
    Node root = tree.createNode();
    tree.setSize(root, 80, 50);
    Node ta = child(tree, unused, root, 50, 40, 0);
    child(tree, unused, root, 40, 30, 0);
    // The inner call creates a 30-by-50 child of ta, and the outer call gives that child a
    // 110-by-40 child of its own.
    child(tree, unused, child(tree, unused, ta, 30, 50, 0), 110, 40, 0);
    child(tree, unused, ta, 70, 30, 0);
    TreeNodePlacer compact = new TreeNodePlacer(Defaults.DEFAULT, Alignment.LEFT);
    compact.setCompact(true);
    new TreeDriver(compact, 30).doLayout(tree);
    assertRoutesMissTheOtherNodes(tree, "compact tree");
  }

  @Test
  void complexPlacerRoutesMissTheOtherNodes() {
    LayoutGraph g = new LayoutGraph();
    NodeMap unused = g.createNodeMap();
    Node r = g.createNode();
    g.setSize(r, 80, 40);
    Node a = child(g, unused, r, 30, 20, 0);
    child(g, unused, r, 50, 30, 0);
    Node c = child(g, unused, r, 40, 20, 0);
    child(g, unused, r, 20, 20, 0);
    child(g, unused, r, 60, 20, 0);
    child(g, unused, a, 25, 15, 0);
    child(g, unused, a, 30, 15, 0);
    child(g, unused, a, 35, 15, 0);
    child(g, unused, c, 35, 18, 0);
    child(g, unused, c, 35, 18, 0);
    new TreeDriver(new ComplexNodePlacer(), 30).doLayout(g);
    assertRoutesMissTheOtherNodes(g, "complex");

    // Seed 1 makes the 200 random trees the same on every run.
    Random random = new Random(1);
    for (int i = 0; i < 200; i++) {
      LayoutGraph tree = new LayoutGraph();
      // Each tree has 2 to 13 nodes, each 10–79 wide and 10–49 high. Node j hangs from a random
      // earlier node, so every graph is a tree rooted at n[0].
      Node[] n = new Node[2 + random.nextInt(12)];
      for (int j = 0; j < n.length; j++) {
        n[j] = tree.createNode();
        tree.setSize(n[j], 10 + random.nextInt(70), 10 + random.nextInt(40));
        if (j > 0) tree.createEdge(n[random.nextInt(j)], n[j]);
      }
      new TreeDriver(new ComplexNodePlacer(), 30).doLayout(tree);
      assertRoutesMissTheOtherNodes(tree, "random tree " + i);
    }
  }

  @Test
  void gridPlacerPutsANodeWithoutASizeOnItsRowsTop() {
    LayoutGraph g = new LayoutGraph();
    NodeMap rows = g.createNodeMap();
    Node r = g.createNode();
    g.setSize(r, 40, 20);
    Node sized = child(g, rows, r, 30, 20, 0);
    // This child never gets setSize, yet it must still share its row's y with its sized sibling.
    Node unsized = g.createNode();
    g.createEdge(r, unsized);
    rows.setInt(unsized, 0);
    g.addDataProvider(GridNodePlacer.GRID_DP_KEY, rows);
    new TreeDriver(new GridNodePlacer(), 30).doLayout(g);
    assertEquals(g.getY(sized), g.getY(unsized));
  }

  @Test
  void aTreeLayoutOfANodeWithTwoParentsEnds() {
    LayoutGraph g = new LayoutGraph();
    Node r = g.createNode(), a = g.createNode(), b = g.createNode();
    for (Node v : g.getNodeArray()) g.setSize(v, 30, 20);
    g.createEdge(r, a);
    g.createEdge(a, b);
    // b now has two parents, a and r, so the graph is not a tree. The layout must still finish,
    // and assertTimeoutPreemptively aborts it after ten seconds.
    g.createEdge(r, b);
    assertTimeoutPreemptively(Duration.ofSeconds(10), () -> new TreeDriver(new ChainNodePlacer(), 30).doLayout(g));
  }

  @Test
  void compactTreePlacerTurnsItsRoutesAtTheRootsBottom() {
    // Runs the same sample twice, first with compact off and then with it on.
    for (boolean compact : new boolean[] {false, true}) {
      LayoutGraph g = new LayoutGraph();
      Node root = tree(g)[0];
      TreeNodePlacer placer = new TreeNodePlacer();
      placer.setCompact(compact);
      new TreeDriver(placer, 30).doLayout(g);
      double bottom = g.getY(root) + g.getHeight(root);
      Edge first = root.firstOutEdge();
      // With compact on, the first bend of the root's first edge must lie exactly at the root's
      // bottom; with compact off it must not.
      assertEquals(compact, ((Point) g.getPoints(first).first()).y == bottom, compact + " " + g.getPoints(first));
      assertRoutesMissTheOtherNodes(g, "compact " + compact);
    }
  }

  @Test
  void treePlacerPutsTheRootAboveItsChildrenAndItsEdgesLeaveTheRootsBottom() {
    LayoutGraph g = new LayoutGraph();
    Node root = g.createNode();
    g.setSize(root, 40, 40);
    for (int i = 0; i < 3; i++) {
      Node leaf = g.createNode();
      g.setSize(leaf, 30, 20);
      g.createEdge(root, leaf);
    }
    new TreeDriver(new TreeNodePlacer(), 30).doLayout(g);
    double bottom = g.getY(root) + g.getHeight(root);
    // Each edge must leave from the root's bottom edge within the root's horizontal span, and none
    // of its bends may rise above that bottom.
    for (Edge e = root.firstOutEdge(); e != null; e = e.nextOutEdge()) {
      assertTrue(g.getY(e.target()) >= bottom + 20, "" + e.target());
      Point source = g.getSourcePointAbs(e);
      assertEquals(bottom, source.y, "" + e);
      assertTrue(source.x >= g.getX(root) && source.x <= g.getX(root) + g.getWidth(root), "" + e);
      for (Object p : g.getPoints(e)) assertTrue(((Point) p).y >= bottom, e + " " + p);
    }
  }

  @Test
  void chainPlacerPutsEveryChildBelowItsParent() {
    LayoutGraph g = new LayoutGraph();
    Node[] n = tree(g);
    new TreeDriver(new ChainNodePlacer(), 30).doLayout(g);
    for (int i = 1; i <= 5; i++) {
      // Every non-root node in the sample has one in-edge, whose source is its parent.
      Node parent = n[i].firstInEdge().source();
      assertTrue(g.getY(n[i]) >= g.getY(parent) + g.getHeight(parent), "" + n[i]);
    }
  }

  @Test
  void complexAndTreePlacersLeaveNoNodesOnTopOfEachOther() {
    // Both placers are checked on a fresh six-node sample each round.
    for (Placer placer : new Placer[] {new ComplexNodePlacer(), new TreeNodePlacer()}) {
      LayoutGraph g = new LayoutGraph();
      Node[] n = tree(g);
      new TreeDriver(placer, 30).doLayout(g);
      for (Node u : n) {
        // Every ordered pair is checked, and a node is never compared with itself.
        for (Node v : n) assertFalse(u != v && overlap(g, u, v), placer + " " + u + " " + v);
      }
    }
  }

  @Test
  void treeInfoFindsTheRootTheDepthAndTheLeaves() {
    LayoutGraph g = new LayoutGraph();
    Node[] n = tree(g);
    TreeInfo info = new TreeInfo(g);
    assertSame(n[0], info.getRoot());
    assertNull(info.getParent(n[0]));
    assertSame(n[3], info.getParent(n[5]));
    // The depth counts three levels: the root, its children, and n[5] under n[3].
    assertEquals(3, info.getDepth());
    assertTrue(info.isLeaf(n[5]));
    assertFalse(info.isLeaf(n[3]));
  }

  @Test
  void aDelegateLaysOutAsThePlacerItWraps() {
    LayoutGraph direct = new LayoutGraph(), wrapped = new LayoutGraph();
    // The two graphs are built identically, so node i in one corresponds to node i in the other.
    Node[] n = tree(direct), m = tree(wrapped);
    new TreeDriver(new ChainNodePlacer(), 30).doLayout(direct);
    // The delegate wraps ChainNodePlacer with a null first argument and Defaults.DEFAULT. Every
    // node must end at exactly the location the bare placer gives it.
    new TreeDriver(new NodePlacerDelegate(null, new ChainNodePlacer(), Defaults.DEFAULT), 30).doLayout(wrapped);
    for (int i = 0; i < n.length; i++) assertEquals(direct.getLocation(n[i]), wrapped.getLocation(m[i]));
  }
}
