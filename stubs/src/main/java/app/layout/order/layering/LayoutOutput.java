// Stand-in for the graph layout library's layering result: the layer of each node and the number of layers.
package app.layout.order.layering;

import app.graph.NodeMap;

public class LayoutOutput {
    public NodeMap layerIds;
    public int layerCount;
}
