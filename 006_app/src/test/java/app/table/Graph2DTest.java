/*
 * Tests the geometry and bookkeeping of a 2D graph whose nodes and edges carry realizers. It
 * covers node boxes and labels, deleting a mixed selection of nodes and bends, restoring edge
 * attributes chosen by bit flags, and copying and moving. It also checks which selection and
 * property changes reach listeners.
 */
package app.table;

import app.graph.Edge;
import app.graph.Node;
import java.awt.Rectangle;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class Graph2DTest {
  @Test
  void createNodeGivesItsBoxAndLabel() {
    Graph2D graph = new Graph2D();
    Node a = graph.createNode(10, 20, 30, 40, "a");
    assertArrayEquals(new double[] {10, 20, 30, 40},
        new double[] {graph.getNodeX(a), graph.getNodeY(a), graph.getNodeWidth(a), graph.getNodeHeight(a)});
    assertEquals("a", graph.getNodeLabel(a));
    // With one node, the graph's bounds are that node's box.
    assertEquals(new Rectangle(10, 20, 30, 40), graph.getBounds());
    // The layout graph's view of the node is its realizer.
    assertEquals(25, graph.getCenterX(a));
  }

  @Test
  void deleteSelectionRemovesSelectedNodesWithTheirEdgesAndSelectedBends() {
    Graph2D graph = new Graph2D();
    Node a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
    Edge ab = graph.createEdge(a, b);
    Edge bc = graph.createEdge(b, c);
    Edge ca = graph.createEdge(c, a);
    EdgeRealizer er = graph.getEdgeRealizer(ca);
    er.addPoint(1, 1);
    er.addPoint(2, 2);
    // Only the first bend, at (1, 1), is selected; the bend at (2, 2) is not.
    graph.setBendSelected(er.getBend(0), true);
    graph.setNodeSelected(b, true);

    // Deleting b takes ab and bc with it, since they touch b. The edge ca survives because both
    // its ends remain, and it loses just its selected bend.
    graph.deleteSelection();

    assertEquals(2, graph.nodeCount());
    assertFalse(graph.contains(b));
    assertFalse(graph.contains(ab));
    assertFalse(graph.contains(bc));
    assertTrue(graph.contains(ca));
    assertEquals(1, er.bendCount());
    // The surviving bend is the one that was at (2, 2).
    assertEquals(2, er.getBend(0).getX());
    assertTrue(graph.isSelectionEmpty());
  }

  @Test
  void restoreEdgeKeepsOnlyTheAttributesAsked() {
    Graph2D graph = new Graph2D();
    Edge e = graph.createEdge(graph.createNode(), graph.createNode());
    EdgeRealizer er = graph.getEdgeRealizer(e);
    er.addPoint(5, 5);
    er.setSourceArrow(Arrow.STANDARD);
    Port port = new Port();
    Port.setSourcePort(port, er);

    // The flags are ORed, so bends and ports are both kept and the existing source port object
    // stays attached.
    graph.restoreEdge(e, Graph2D.BENDS | Graph2D.PORTS);
    assertEquals(1, er.bendCount());
    assertSame(port, Port.getSourcePort(er));

    // NONE keeps no attribute, so the bend and the source port are both cleared.
    graph.restoreEdge(e, Graph2D.NONE);
    assertEquals(0, er.bendCount());
    assertNull(Port.getSourcePort(er));
  }

  @Test
  void copyAndMoveKeepRealizers() {
    Graph2D graph = new Graph2D();
    Node a = graph.createNode(0, 0, 10, 10, "a");
    Node b = graph.createNode(50, 0, 10, 10, "b");
    graph.getEdgeRealizer(graph.createEdge(a, b)).addPoint(30, 40);

    Graph2D copy = (Graph2D) graph.copy();
    assertEquals(2, copy.nodeCount());
    assertEquals(1, copy.edgeCount());
    // The copy keeps creation order, so index 1 is b.
    assertEquals("b", copy.getNodeLabel(copy.getNodeArray()[1]));
    assertEquals(1, copy.getEdgeRealizer(copy.edgeArray()[0]).bendCount());

    // The graph's box starts at (0, 0), so moving to (100, 200) shifts every node and bend by 100
    // and 200. Node a's x goes from 0 to 100, b's y from 0 to 200, and the bend's x from 30 to
    // 130.
    graph.moveTo(100, 200);
    assertEquals(100, graph.getNodeX(a));
    assertEquals(250, graph.getNodeY(b) + 50);
    assertEquals(130, graph.getEdgeRealizer(graph.edgeArray()[0]).getBend(0).getX());
    // The copy is unaffected by the move, so its realizers are separate objects.
    assertEquals(0, copy.getNodeX(copy.getNodeArray()[0]));
  }

  @Test
  void selectionAndPropertyChangesReachTheListeners() {
    Graph2D graph = new Graph2D();
    Node a = graph.createNode();
    StringBuilder seen = new StringBuilder();
    graph.addSelectionListener(e -> seen.append("selected ").append(e.getSubject() == a).append(';'));
    graph.addEventListener(e -> seen.append(e.getPropertyName()).append(';'));
    graph.setNodeSelected(a, true);
    // Selecting an already selected node fires no second selection event, so "selected true;"
    // appears once.
    graph.setNodeSelected(a, true);
    // Replacing the realizer fires a property event named "realizer".
    graph.setNodeRealizer(a, new DefaultNodeRealizer());
    assertEquals("selected true;realizer;", seen.toString());
    // The new realizer is bound to the node it was set on.
    assertSame(a, graph.getNodeRealizer(a).getNode());
  }
}
