// Stand-in for the graph layout library's hierarchic sequencer: orders the nodes of each layer.
package app.layout.order;

import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.LayoutGraph;

public interface Sequencer {
    NodeList[] createLayers(LayoutGraph graph, NodeMap layerIds, int layerCount);
}
