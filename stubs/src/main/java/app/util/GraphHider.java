// Stand-in for the graph layout library's graph hider: hides nodes and edges and shows them again.
package app.util;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeList;

public class GraphHider {
    private final Graph graph;
    private final NodeList hiddenNodes = new NodeList();
    private final EdgeList hiddenEdges = new EdgeList();

    public GraphHider(Graph graph) {
        this.graph = graph;
    }

    /** Hides the node and, first, its edges. */
    public void hide(Node node) {
        while (node.firstOutEdge() != null) hide(node.firstOutEdge());
        while (node.firstInEdge() != null) hide(node.firstInEdge());
        graph.hide(node);
        hiddenNodes.add(node);
    }

    public void hide(Edge edge) {
        graph.hide(edge);
        hiddenEdges.add(edge);
    }

    public void hideEdges(EdgeList edges) {
        for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) hide(ec.edge());
    }

    /** Shows the hidden edges whose end nodes are shown; the others stay hidden. */
    public void unhideEdges() {
        EdgeList rest = new EdgeList();
        while (!hiddenEdges.isEmpty()) {
            Edge e = hiddenEdges.popEdge();
            if (graph.contains(e.source()) && graph.contains(e.target())) graph.unhide(e); else rest.add(e);
        }
        hiddenEdges.addAll(rest);
    }

    /** Shows the hidden nodes, then the hidden edges, in the order they were hidden. */
    public void unhideAll() {
        while (!hiddenNodes.isEmpty()) graph.unhide(hiddenNodes.popNode());
        while (!hiddenEdges.isEmpty()) graph.unhide(hiddenEdges.popEdge());
    }
}
