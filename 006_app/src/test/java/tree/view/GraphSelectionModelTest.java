/*
 * Tests a tree selection model that mirrors a graph's node selection in both directions. Tree
 * paths are the graph followed by a node. The test checks that the model picks up the existing
 * selection, follows later changes and removals, and stops following after reset. A second test
 * checks group bounds, label insets and minimum sizes.
 */
package tree.view;

import app.geom.Insets;
import app.graph.Node;
import app.table.Graph2D;
import java.awt.geom.Rectangle2D;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class GraphSelectionModelTest {
  @Test
  void treeAndGraphSelectionFollowEachOther() {
    Graph2D graph = new Graph2D();
    Node a = graph.createNode(0, 0, 10, 10, "a");
    Node b = graph.createNode(20, 0, 10, 10, "b");
    // Node a is selected before the view and tree exist, so the model must read the existing
    // selection.
    graph.setNodeSelected(a, true);
    View view = View.forGraph(graph);
    GraphTree tree = new GraphTree(view);
    GraphSelectionModel model = (GraphSelectionModel) tree.getSelectionModel();

    TreePath pathA = new TreePath(new Object[] {graph, a});
    TreePath pathB = new TreePath(new Object[] {graph, b});
    assertTrue(model.isPathSelected(pathA));
    // Both nodes are children of the graph in the tree model.
    assertEquals(2, tree.getModel().getChildCount(graph));

    graph.setNodeSelected(b, true);
    assertTrue(model.isPathSelected(pathB));

    // An edge is selected first so the next steps can show that selecting a node from the tree
    // clears it.
    graph.getEdgeRealizer(graph.createEdge(a, b)).setSelected(true);
    model.removeSelectionPath(pathA);
    assertFalse(graph.isNodeSelected(a));
    // Selecting a node in the tree clears the edge selection of its graph.
    model.addSelectionPath(pathA);
    assertTrue(graph.isNodeSelected(a));
    assertFalse(graph.isEdgeSelected(graph.edgeArray()[0]));

    graph.removeNode(b);
    // Removing the node from the graph drops its path from the tree selection.
    assertFalse(model.isPathSelected(pathB));

    // Released, the model no longer follows the graph.
    tree.reset();
    // Deselecting and reselecting a after the reset would have put pathA back if the model still
    // followed the graph.
    graph.setNodeSelected(a, false);
    graph.setNodeSelected(a, true);
    assertFalse(model.isPathSelected(pathA));
  }

  @Test
  void groupBoundsAreTheUnionOfItsMembersAndGrowByTheLabel() {
    Graph2D graph = new Graph2D();
    GroupRealizer group = new GroupRealizer();
    group.setFrame(0, 0, 5, 5);
    Node g = graph.createNode(group);
    Node c1 = graph.createNode(10, 10, 20, 20, "c1");
    Node c2 = graph.createNode(50, 40, 10, 10, "c2");
    View view = View.forGraph(graph);
    view.setParent(c1, g);
    view.setParent(c2, g);
    NodeBounds bounds = new NodeBounds();

    // The open group's outer bounds ignore its own 5 by 5 frame and span its members. c1 covers 10
    // to 30 on both axes and c2 covers 50 to 60 and 40 to 50, so the union is x 10 to 60 and y 10
    // to 50, giving 50 by 40.
    assertEquals(new Rectangle2D.Double(10, 10, 50, 40), bounds.getOuterBounds(group));

    group.setClosed(true);
    // Closed, the group reports empty bounds at the origin instead of its members' union.
    assertEquals(new Rectangle2D.Double(0, 0, 0, 0), bounds.getOuterBounds(group));

    graph.setNodeLabel(g, "group");
    group.getLabel().setPosition((byte) 102);
    Insets insets = bounds.getInsets(group);
    // With label position code 102, the top inset equals the label's height.
    assertEquals(group.getLabel().getHeight(), insets.top);
    group.getLabel().setSizeMode((byte) 2);
    // With size mode 2, the label no longer adds to the top inset.
    assertEquals(0, bounds.getInsets(group).top);

    // A closed group only grows to its minimum: 1 x 1 without size constraints.
    group.setFrame(3, 4, 0.5, 20);
    // Width 0.5 is raised to 1, height 20 is already large enough, and the position (3, 4) is
    // kept.
    bounds.ensureMinSize(group);
    assertEquals(new Rectangle2D.Double(3, 4, 1, 20), group.getBoundingBox());
  }
}
