// Stand-in for the graph layout library's default sequencer: each layer takes its nodes in breadth-first order.
package app.layout.order;

import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.LayoutGraph;

class LayerBuckets implements Sequencer {
    NodeList[] layerBuckets;
    private NodeMap layerMap;

    static NodeMap layerMap(LayerBuckets buckets) {
        return buckets.layerMap;
    }

    public NodeList[] createLayers(LayoutGraph graph, NodeMap layerIds, int layerCount) {
        layerMap = layerIds;
        layerBuckets = new NodeList[layerCount];
        for (int i = 0; i < layerCount; i++) layerBuckets[i] = new NodeList();
        new LayerVisitor(this).visitAll(graph);
        return layerBuckets;
    }
}
