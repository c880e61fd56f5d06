// Stand-in for the graph layout library's applier of given layers: layers with the given layerer and puts each
// layer's nodes on one horizontal line.
package app.layout.order.layering;

import app.graph.IntHolder;
import app.graph.NodeCursor;
import app.graph.NodeMap;
import app.layout.LayoutGraph;
import app.layout.order.GivenLayerer;

public class GivenLayoutApplier implements LayoutApplier {
    private final GivenLayerer layerer;

    public GivenLayoutApplier(GivenLayerer layerer) {
        this.layerer = layerer;
    }

    public void applyLayout(LayoutGraph graph, LayoutSettings settings, LayoutOutput output) {
        NodeMap ids = graph.createNodeMap();
        output.layerCount = layerer.assignLayers(graph, ids, new IntHolder());
        output.layerIds = ids;
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            graph.setCenter(nc.node(), graph.getCenterX(nc.node()), ids.getInt(nc.node()) * settings.layerDistance);
        }
    }
}
