// Stand-in for the graph layout library's graph marker: marks nodes and edges, and puts the marks on the graph as
// data providers for a later stage.
package app.util;

import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;

public class GraphMarker {
    /** Key under which restore puts the node marks. */
    public static final Object NODE_KEY = "GraphMarker.NODE_KEY";
    /** Key under which restore puts the edge marks. */
    public static final Object EDGE_KEY = "GraphMarker.EDGE_KEY";

    private final Graph graph;
    private final NodeMap nodes = Maps.createHashedNodeMap();
    private final EdgeMap edges = Maps.createHashedEdgeMap();

    public GraphMarker(Graph graph) {
        this.graph = graph;
    }

    public Graph getGraph() {
        return graph;
    }

    public void markNode(Node node, boolean mark) {
        nodes.setBool(node, mark);
    }

    public void markNodes(NodeList list, boolean mark) {
        for (NodeCursor nc = list.nodes(); nc.ok(); nc.next()) markNode(nc.node(), mark);
    }

    public void markEdge(Edge edge) {
        edges.setBool(edge, true);
    }

    /** Drops all marks. */
    public void reset() {
        Maps.dispose(nodes);
        Maps.dispose(edges);
    }

    /** Puts the marks on the graph under NODE_KEY and EDGE_KEY. */
    public void restore() {
        graph.addDataProvider(NODE_KEY, nodes);
        graph.addDataProvider(EDGE_KEY, edges);
    }
}
