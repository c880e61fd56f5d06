// Stand-in for the graph layout library's layerer by coordinates: nodes whose centers share a y share a layer.
package app.layout.order;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.LayoutGraph;
import app.util.DoubleMath;

class CoordinateLayerer implements Layerer {
    /** Layers follow the nodes' center y from the top; edges that point upwards are reported as reversed. */
    public int placeLayers(LayoutGraph graph, NodeMap layerIds, EdgeList reversedEdges) {
        Node[] nodes = graph.getNodeArray();
        DoubleMath.sort(nodes, (a, b) -> DoubleMath.compare(graph.getCenterY((Node) a), graph.getCenterY((Node) b)));
        int layer = -1;
        for (int i = 0; i < nodes.length; i++) {
            if (i == 0 || graph.getCenterY(nodes[i]) > graph.getCenterY(nodes[i - 1])) layer++;
            layerIds.setInt(nodes[i], layer);
        }
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if (layerIds.getInt(e.source()) > layerIds.getInt(e.target())) reversedEdges.add(e);
        }
        return layer + 1;
    }
}
