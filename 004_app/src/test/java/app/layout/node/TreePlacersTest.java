package app.layout.node;

import app.graph.Node;
import app.graph.NodeMap;
import app.layout.LayoutGraph;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TreePlacersTest {
  /** A root with four children of different widths; the third child has a child of its own. */
  static Node[] tree(LayoutGraph g) {
    Node[] n = new Node[6];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setSize(n[i], 30 + 5 * i, 20);
    }
    for (int i = 1; i <= 4; i++) g.createEdge(n[0], n[i]);
    g.createEdge(n[3], n[5]);
    return n;
  }

  static boolean overlap(LayoutGraph g, Node u, Node v) {
    return g.getX(u) < g.getX(v) + g.getWidth(v) && g.getX(v) < g.getX(u) + g.getWidth(u)
      && g.getY(u) < g.getY(v) + g.getHeight(v) && g.getY(v) < g.getY(u) + g.getHeight(u);
  }

  @Test
  void gridPlacerPutsEachRowBelowTheLastAndTheChildrenOfARowSideBySide() {
    LayoutGraph g = new LayoutGraph();
    Node[] n = tree(g);
    NodeMap rows = g.createNodeMap();
    int[] row = {0, 0, 0, 1, 1};
    for (int i = 1; i <= 4; i++) rows.setInt(n[i], row[i]);
    g.addDataProvider(GridNodePlacer.GRID_DP_KEY, rows);
    new TreeDriver(new GridNodePlacer(), 30).doLayout(g);
    double rowZeroBottom = Math.max(g.getY(n[1]) + 20, g.getY(n[2]) + 20);
    assertTrue(g.getY(n[3]) >= rowZeroBottom + 20);
    assertTrue(g.getY(n[4]) >= rowZeroBottom + 20);
    assertEquals(g.getY(n[1]), g.getY(n[2]));
    assertTrue(g.getX(n[2]) >= g.getX(n[1]) + g.getWidth(n[1]));
    assertTrue(g.getX(n[4]) >= g.getX(n[3]) + g.getWidth(n[3]));
  }

  @Test
  void chainPlacerPutsEveryChildBelowItsParent() {
    LayoutGraph g = new LayoutGraph();
    Node[] n = tree(g);
    new TreeDriver(new ChainNodePlacer(), 30).doLayout(g);
    for (int i = 1; i <= 5; i++) {
      Node parent = n[i].firstInEdge().source();
      assertTrue(g.getY(n[i]) >= g.getY(parent) + g.getHeight(parent), "" + n[i]);
    }
  }

  @Test
  void complexAndTreePlacersLeaveNoNodesOnTopOfEachOther() {
    for (Placer placer : new Placer[] {new ComplexNodePlacer(), new TreeNodePlacer()}) {
      LayoutGraph g = new LayoutGraph();
      Node[] n = tree(g);
      new TreeDriver(placer, 30).doLayout(g);
      for (Node u : n) {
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
    assertEquals(3, info.getDepth());
    assertTrue(info.isLeaf(n[5]));
    assertFalse(info.isLeaf(n[3]));
  }

  @Test
  void aDelegateLaysOutAsThePlacerItWraps() {
    LayoutGraph direct = new LayoutGraph(), wrapped = new LayoutGraph();
    Node[] n = tree(direct), m = tree(wrapped);
    new TreeDriver(new ChainNodePlacer(), 30).doLayout(direct);
    new TreeDriver(new NodePlacerDelegate(null, new ChainNodePlacer(), Defaults.DEFAULT), 30).doLayout(wrapped);
    for (int i = 0; i < n.length; i++) assertEquals(direct.getLocation(n[i]), wrapped.getLocation(m[i]));
  }
}
