// Stand-in for the graph layout library's layer compactor contract: rewrites the layer ids of a fixed layering.
package app.layout.order;

import app.graph.DataProvider;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.LayoutGraph;

interface Compactor {
    void compact(Object context, LayoutGraph graph, NodeMap layerIds, int layerCount, NodeList topNodes,
                 NodeList bottomNodes, DataProvider nodeData, DataProvider edgeData, DataProvider sourcePorts,
                 DataProvider targetPorts, DataProvider sourceGroups, DataProvider targetGroups);
}
