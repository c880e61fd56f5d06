// Stand-in for the graph layout library's hierarchic drawer: places the nodes of given layers.
package app.layout.order;

import app.graph.DataProvider;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.LayoutGraph;

public interface Drawer {
    /** Key of the data provider with each edge's least distance at its source. */
    Object SOURCE_KEY = "Drawer.SOURCE_KEY";
    /** Key of the data provider with each edge's least distance at its target. */
    Object TARGET_KEY = "Drawer.TARGET_KEY";

    void layout(LayoutGraph graph, NodeList[] layers, DataProvider layerIds);

    void setLayerMap(NodeMap layerMap);

    void setMinimumNodeDistance(double d);

    void setMinimumEdgeDistance(double d);

    void setMinimumLayerDistance(double d);

    void setMinimumPathDistance(double d);
}
