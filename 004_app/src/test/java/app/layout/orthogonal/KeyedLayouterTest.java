/*
 * Checks that, for the time of the core run only, KeyedLayouter adds an edge from each labelled
 * node to the node whose group key equals that label, and leaves the graph without those edges
 * afterwards.
 */
package app.layout.orthogonal;

import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class KeyedLayouterTest {
  @Test
  void theCoreSeesAnEdgeFromEachNodeToTheNodeKeyedByItsLabelAndTheGraphStaysAsItWas() {
    LayoutGraph g = new LayoutGraph();
    Node a = g.createNode(), b = g.createNode(), c = g.createNode();
    NodeMap keys = g.createNodeMap(), labels = g.createNodeMap();
    keys.set(a, "a");
    keys.set(b, "b");
    keys.set(c, "c");
    // Node b gets no label and so no edge; a's label "b" gives a->b, and c's label "a" gives c->a.
    labels.set(a, "b");
    labels.set(c, "a");
    g.addDataProvider(LayoutKeys.GROUP_KEYS, keys);
    g.addDataProvider(LayoutKeys.LABELS, labels);
    List<String> seen = new ArrayList<>();
    KeyedLayouter layouter = new KeyedLayouter();
    layouter.setCoreLayouter(new Layouter() {
      public boolean canLayout(LayoutGraph graph) {
        return true;
      }

      public void doLayout(LayoutGraph graph) {
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) seen.add(ec.edge().source() + "->" + ec.edge().target());
      }
    });
    layouter.doLayout(g);
    // The expected list fixes the order as well: a's edge comes before c's.
    assertEquals(List.of(a + "->" + b, c + "->" + a), seen);
    // The graph started with no edges, so zero here means every added edge was removed.
    assertEquals(0, g.edgeCount());
  }
}
