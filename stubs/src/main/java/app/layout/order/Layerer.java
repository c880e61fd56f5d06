// Stand-in for the graph layout library's hierarchic layerer: assigns each node a layer.
package app.layout.order;

import app.graph.EdgeList;
import app.graph.NodeMap;
import app.layout.LayoutGraph;

public interface Layerer {
    /**
     * Writes a layer from 0 up into layerIds for every node and returns the number of layers. The
     * edges that have to be reversed so that all edges point to a higher layer are added to reversedEdges.
     */
    int placeLayers(LayoutGraph graph, NodeMap layerIds, EdgeList reversedEdges);
}
