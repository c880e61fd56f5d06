// Stand-in for the graph layout library's adapter that runs a layerer for the incremental layering contract.
package app.layout.order.incremental;

import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.LayoutGraph;
import app.layout.order.Layerer;

public class LayererAdapter implements LayerAssigner {
    private final Layerer layerer;

    public LayererAdapter(Layerer layerer) {
        this.layerer = layerer;
    }

    /** Appends one node list per layer, top first, with the layer's nodes in graph order. */
    public void assignLayers(LayoutGraph graph, LayerSet layers, LayoutInfo info) {
        NodeMap ids = graph.createNodeMap();
        int first = layers.size();
        int count = layerer.placeLayers(graph, ids, info.reversedEdges);
        for (int i = 0; i < count; i++) layers.add(new NodeList());
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            ((NodeList) layers.get(first + ids.getInt(nc.node()))).add(nc.node());
        }
        graph.disposeNodeMap(ids);
    }
}
