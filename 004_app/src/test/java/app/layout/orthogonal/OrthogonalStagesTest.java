/*
 * Tests for the orthogonal wrappers around a core layouter. SavedStateLayouter must hide the
 * selection provider from its core, put it back, and then route the edges of selected nodes with
 * right angles. OrthogonalLayouter must lay out a group's members and place them inside the group
 * node. The helper node gives every node a 30 by 20 box.
 */
package app.layout.orthogonal;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.layout.order.CoordinateAssigner;
import app.layout.order.CrossingMinimizer;
import app.layout.order.HierarchicLayouter;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class OrthogonalStagesTest {
  static Node node(LayoutGraph g) {
    Node n = g.createNode();
    g.setSize(n, 30, 20);
    return n;
  }

  @Test
  void theCoreDoesNotSeeTheSelectionAndTheEdgesOfSelectedNodesAreRoutedWithRightAnglesAfterwards() {
    LayoutGraph g = new LayoutGraph();
    Node a = node(g), b = node(g);
    Edge edge = g.createEdge(a, b);
    NodeMap selected = g.createNodeMap();
    selected.setBool(b, true);
    g.addDataProvider(LayoutKeys.SELECTED, selected);
    // The flag starts true, so the assertion fails if the core never runs.
    boolean[] coreSawSelection = {true};
    SavedStateLayouter layouter = new SavedStateLayouter(new Layouter() {
      public boolean canLayout(LayoutGraph graph) {
        return true;
      }

      public void doLayout(LayoutGraph graph) {
        coreSawSelection[0] = graph.getDataProvider(LayoutKeys.SELECTED) != null;
        // The core moves b to the same place it already has, so any routing afterwards comes from
        // the wrapper.
        graph.setLocation(b, 100, 80);
      }
    });
    // A check leaves the edge unrouted.
    g.setLocation(b, 100, 80);
    assertTrue(layouter.canLayout(g));
    assertEquals(List.of(), new ArrayList(g.getPoints(edge)));
    layouter.doLayout(g);
    assertFalse(coreSawSelection[0]);
    // The original selection map is back under its key, as the same object.
    assertSame(selected, g.getDataProvider(LayoutKeys.SELECTED));
    // Node a sits at the origin with size 30 by 20, so the middle of its bottom side is (15, 20).
    assertEquals(new Point(15, 20), g.getSourcePointAbs(edge));
    // The route leaves a downwards, runs across at y 50 (halfway between 20 and 80) and drops to
    // the middle of b's top side at x 115.
    assertEquals(List.of(new Point(15, 50), new Point(115, 50)), new ArrayList(g.getPoints(edge)));
    assertEquals(new Point(115, 80), g.getTargetPointAbs(edge));
  }

  @Test
  void theMembersOfAGroupNodeAreLaidOutFirstAndPlacedInsideIt() {
    LayoutGraph g = new LayoutGraph();
    Node group = node(g), a = node(g), b = node(g);
    g.createEdge(a, b);
    NodeMap parents = g.createNodeMap();
    parents.set(a, group);
    parents.set(b, group);
    g.addDataProvider(LayoutKeys.PARENTS, parents);
    // The orthogonal layouter wraps the same hierarchic layouter that the order tests use.
    new OrthogonalLayouter(new HierarchicLayouter(new CrossingMinimizer(), new CoordinateAssigner())).doLayout(g);
    for (Node member : new Node[] {a, b}) {
      // Here 30 and 20 are the member sizes set by node(), so each member box must lie fully
      // within the group's box.
      assertTrue(g.getX(member) >= g.getX(group) && g.getX(member) + 30 <= g.getX(group) + g.getWidth(group), "" + member);
      assertTrue(g.getY(member) >= g.getY(group) && g.getY(member) + 20 <= g.getY(group) + g.getHeight(group), "" + member);
    }
    // The member edge a->b still points down inside the group.
    assertTrue(g.getY(b) > g.getY(a));
  }
}
