/*
 * Tests for the hierarchic layout stages. Each test builds a small LayoutGraph and runs either one
 * helper stage or a full HierarchicLayouter, which pairs a CrossingMinimizer with a coordinate
 * stage. It then checks the geometry (edges pointing down, spacing within a layer, no overlapping
 * boxes) or checks that wrapper stages take their dummies and data providers out again. Most tests
 * share the six-node graph from dag, and assertLayeredDownwards is the common geometric check.
 */
package app.layout.order;

import app.base.ObjectList;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.IntHolder;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.layout.PortCandidate;
import app.layout.PortConstraint;
import app.layout.PortConstraintKeys;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class HierarchicLayoutTest {
  /** A six-node graph whose long edge 0->5 spans three layers. */
  static Node[] dag(LayoutGraph g) {
    Node[] n = new Node[6];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setSize(n[i], 30, 20);
    }
    // Nodes 0, 1, 3 and 5 form a chain of three edges. Any layering that puts each target below
    // its source therefore puts 5 at least three layers under 0, so 0->5 cannot be a one-layer
    // edge.
    int[][] edges = {{0, 1}, {0, 2}, {1, 3}, {2, 3}, {0, 4}, {3, 5}, {0, 5}};
    for (int[] e : edges) g.createEdge(n[e[0]], n[e[1]]);
    return n;
  }

  @Test
  void longEdgeSplitterSplitsIntoOneLayerStepsAndPutsTheEdgeBackWithBends() {
    LayoutGraph g = new LayoutGraph();
    Node a = g.createNode(), b = g.createNode();
    Edge edge = g.createEdge(a, b);
    NodeMap layers = g.createNodeMap(), origins = g.createNodeMap();
    layers.setInt(a, 0);
    layers.setInt(b, 3);
    LongEdgeSplitter splitter = new LongEdgeSplitter();
    // Layers 0 and 3 leave a gap of three, so splitting adds two dummy nodes (four nodes in all)
    // and replaces the original edge by three edges of one layer each.
    splitter.prepareEdges(g, layers, origins);
    assertEquals(4, g.nodeCount());
    assertFalse(g.contains(edge));
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      assertEquals(1, layers.getInt(ec.edge().target()) - layers.getInt(ec.edge().source()));
    }
    // finishEdges takes the dummies out again and restores the original edge object, which must
    // now carry at least one bend point.
    splitter.finishEdges(g, layers, origins);
    assertEquals(2, g.nodeCount());
    assertTrue(g.contains(edge));
    assertFalse(g.getPoints(edge).isEmpty());
  }

  @Test
  void givenLayererClosesTheGapsBetweenTheGivenIds() {
    LayoutGraph g = new LayoutGraph();
    NodeMap ids = g.createNodeMap(), layers = g.createNodeMap();
    // The distinct ids 5, 7 and 9 are numbered 0, 1 and 2 in order, so the two 5s share layer 0, 9
    // gets 2 and 7 gets 1, giving three layers with no gaps.
    int[] given = {5, 5, 9, 7};
    Node[] n = new Node[4];
    for (int i = 0; i < 4; i++) ids.setInt(n[i] = g.createNode(), given[i]);
    IntHolder count = new IntHolder();
    // Without a data provider registered under layerIdKey, the layerer must throw instead of
    // returning a count.
    assertThrows(IllegalArgumentException.class, () -> new GivenLayerer().assignLayers(g, layers, count));
    g.addDataProvider(GivenLayerer.layerIdKey, ids);
    assertEquals(3, new GivenLayerer().assignLayers(g, layers, count));
    assertEquals(3, count.getValue());
    assertArrayEquals(new int[] {0, 0, 2, 1}, new int[] {layers.getInt(n[0]), layers.getInt(n[1]), layers.getInt(n[2]), layers.getInt(n[3])});
  }

  @Test
  void eachCoordinateStagePutsEdgesDownwardsAndKeepsTheNodesOfALayerApart() {
    // Each coordinate stage runs in turn, on a fresh copy of the dag graph and with the same kind
    // of crossing minimizer.
    for (AbstractLayoutStage stage : new AbstractLayoutStage[] {new CoordinateAssigner(), new BalancingPlacer(), new PolylineLayout()}) {
      LayoutGraph g = new LayoutGraph();
      Node[] n = dag(g);
      new HierarchicLayouter(new CrossingMinimizer(), stage).doLayout(g);
      for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
        assertTrue(g.getY(ec.edge().target()) > g.getY(ec.edge().source()), stage + " " + ec.edge());
      }
      for (Node u : n) {
        for (Node v : n) {
          // For every ordered pair in the same row with u on the left, the gap from u's right side
          // to v's left side must be at least 20; the 1e-9 absorbs floating-point rounding.
          if (u != v && g.getY(u) == g.getY(v) && g.getX(u) <= g.getX(v)) {
            assertTrue(g.getX(v) - g.getX(u) - g.getWidth(u) >= 20 - 1e-9, stage + " " + u + " " + v);
          }
        }
      }
    }
  }

  /** Every edge but the given one points down, and no two boxes overlap. */
  static void assertLayeredDownwards(LayoutGraph g, Edge upwards, String what) {
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      // Comparing two booleans means the given edge must point up and every other edge down;
      // passing null for upwards requires all edges to point down.
      assertEquals(e != upwards, g.getY(e.target()) > g.getY(e.source()), what + " " + e);
    }
    Node[] n = g.getNodeArray();
    for (Node u : n) {
      for (Node v : n) {
        // Two boxes overlap only when both their x intervals and their y intervals intersect; the
        // comparisons are strict, so boxes that merely touch do not count.
        boolean overlap = g.getX(u) < g.getX(v) + g.getWidth(v) && g.getX(v) < g.getX(u) + g.getWidth(u)
          && g.getY(u) < g.getY(v) + g.getHeight(v) && g.getY(v) < g.getY(u) + g.getHeight(u);
        assertFalse(u != v && overlap, what + " " + u + " " + v);
      }
    }
  }

  @Test
  void aCycleGetsOneEdgeReversedAndTheSlowModeLayersAsTheFastOne() {
    LayoutGraph g = new LayoutGraph();
    Node[] n = new Node[4];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setSize(n[i], 30, 20);
    }
    g.createEdge(n[0], n[1]);
    g.createEdge(n[1], n[2]);
    // This edge closes the cycle 0->1->2->0, so the layouter has to reverse one edge to get layers
    // at all.
    Edge back = g.createEdge(n[2], n[0]);
    g.createEdge(n[2], n[3]);
    new HierarchicLayouter(new CrossingMinimizer(), new CoordinateAssigner()).doLayout(g);
    assertLayeredDownwards(g, back, "cycle");
    // The reversal is only internal: after layout the edge still starts at n[2], points upwards,
    // and has bend points.
    assertSame(n[2], back.source());
    assertFalse(g.getPoints(back).isEmpty());

    LayoutGraph slow = new LayoutGraph();
    dag(slow);
    CrossingMinimizer layerer = new CrossingMinimizer();
    // The slow mode is held to the same checks as the fast one, plus non-negative y for every
    // node.
    layerer.setFastMode(false);
    new HierarchicLayouter(layerer, new CoordinateAssigner()).doLayout(slow);
    assertLayeredDownwards(slow, null, "slow mode");
    for (Node v : slow.getNodeArray()) assertTrue(slow.getY(v) >= 0, "" + v);
  }

  @Test
  void aSelfLoopIsRoutedAroundItsNodeWithRightAngles() {
    LayoutGraph g = new LayoutGraph();
    Node[] n = dag(g);
    Edge loop = g.createEdge(n[4], n[4]);
    new SelfLoopRouter(new HierarchicLayouter(new CrossingMinimizer(), new CoordinateAssigner())).doLayout(g);
    ObjectList path = g.getPoints(loop);
    assertFalse(path.isEmpty());
    // Adding both end points lets the check below cover the first and last segments too.
    path.addFirst(g.getSourcePointAbs(loop));
    path.addLast(g.getTargetPointAbs(loop));
    Point previous = null;
    for (Object o : path) {
      Point p = (Point) o;
      // Each pair of consecutive points must share x or y, so every segment of the loop is
      // horizontal or vertical.
      if (previous != null) assertTrue(p.x == previous.x || p.y == previous.y, path.toString());
      previous = p;
    }
  }

  @Test
  void aSelfLoopWithoutItsStageLeavesTheLayersOfTheGraphWithoutIt() {
    LayoutGraph plain = new LayoutGraph(), looped = new LayoutGraph();
    Node[] n = dag(plain), m = dag(looped);
    // No SelfLoopRouter wraps the layouter here, yet each node must get the same y as in the
    // loop-free copy, and the loop must remain in the graph.
    Edge loop = looped.createEdge(m[1], m[1]);
    new HierarchicLayouter(new CrossingMinimizer(), new CoordinateAssigner()).doLayout(plain);
    new HierarchicLayouter(new CrossingMinimizer(), new CoordinateAssigner()).doLayout(looped);
    // Both graphs were built by dag in the same order, so index i names the matching node in each.
    for (int i = 0; i < n.length; i++) assertEquals(plain.getY(n[i]), looped.getY(m[i]), "" + m[i]);
    assertTrue(looped.contains(loop));
  }

  @Test
  void theDrawerWrappersTakeTheirDummiesAndProvidersOutAgain() {
    LayoutGraph g = new LayoutGraph();
    dag(g);
    new HierarchicLayouter(new CrossingMinimizer(), new MinDistanceDelegate(new LayerOrderer(new CoordinateAssigner()))).doLayout(g);
    // Six is the node count of dag, so any dummies that the wrappers added have been removed.
    assertEquals(6, g.nodeCount());
    assertNull(g.getDataProvider(Drawer.SOURCE_KEY));
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) assertTrue(g.getY(ec.edge().target()) > g.getY(ec.edge().source()));
  }

  @Test
  void portLayoutHandsASingleCandidateToTheCoreAsAConstraintAndPutsTheProvidersBack() {
    LayoutGraph g = new LayoutGraph();
    Node a = g.createNode(), b = g.createNode();
    Edge edge = g.createEdge(a, b);
    EdgeMap candidates = g.createEdgeMap();
    // The test expects this single candidate to reach the core as a strong south constraint and to
    // leave the source port at offset (0, 10).
    candidates.set(edge, List.of(new PortCandidate(2, true, 0, 10)));
    g.addDataProvider(PortCandidate.SOURCE_CANDIDATES_KEY, candidates);
    PortConstraint[] seen = new PortConstraint[1];
    PortLayout stage = new PortLayout();
    // The stub core only records the source constraint it finds for the edge, so the test sees
    // exactly what the stage handed over.
    stage.setCoreLayouter(new Layouter() {
      public boolean canLayout(LayoutGraph graph) {
        return true;
      }

      public void doLayout(LayoutGraph graph) {
        seen[0] = (PortConstraint) graph.getDataProvider(PortConstraintKeys.SOURCE_KEY).get(edge);
      }
    });
    stage.doLayout(g);
    assertTrue(seen[0].isSouth() && seen[0].isStrong());
    assertEquals(new Point(0, 10), g.getSourcePoint(edge));
    // Once the stage finishes, the constraint provider it added for the core is gone again.
    assertNull(g.getDataProvider(PortConstraintKeys.SOURCE_KEY));
  }
}
