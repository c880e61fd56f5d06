// Stand-in for the graph layout library's base of the hierarchic coordinate stages: the drawer that holds the graph,
// the dummy marks and the spacings while a subclass assigns coordinates.
package app.layout.order;

import app.graph.DataProvider;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.LayoutGraph;

public abstract class AbstractLayoutStage implements Drawer {
    protected LayoutGraph graph;
    protected NodeMap layerMap;
    /** Non-null for the dummy nodes that stand in for long edges. */
    protected NodeMap edgeMap;
    protected double nodeSpacing = 20;
    protected double spacing = 20;
    protected double layerSpacing = 40;
    protected double pathSpacing = 10;

    /** Assigns x-coordinates to the nodes of the given layers. */
    protected abstract void assignCoordinates(NodeList[] layers, DataProvider layerIds);

    public void layout(LayoutGraph graph, NodeList[] layers, DataProvider layerIds) {
        this.graph = graph;
        DataProvider dummies = graph.getDataProvider(HierarchicLayouter.DUMMY_KEY);
        edgeMap = dummies instanceof NodeMap ? (NodeMap) dummies : graph.createNodeMap();
        try {
            assignCoordinates(layers, layerIds);
        } finally {
            reset();
        }
    }

    /** Puts the layers below each other, layerSpacing apart, each node centered in the height of its layer. */
    protected void prepare(LayoutGraph graph, NodeList[] layers) {
        double top = 0;
        for (NodeList layer : layers) {
            double height = 0;
            for (NodeCursor nc = layer.nodes(); nc.ok(); nc.next()) height = Math.max(height, graph.getHeight(nc.node()));
            for (NodeCursor nc = layer.nodes(); nc.ok(); nc.next()) {
                graph.setCenter(nc.node(), graph.getCenterX(nc.node()), top + height / 2);
            }
            top += height + layerSpacing;
        }
    }

    /** The room to leave right of the node: the path spacing after a dummy, else the node spacing. */
    protected double gap(Node node) {
        return edgeMap.get(node) != null ? pathSpacing : nodeSpacing;
    }

    protected double separation() {
        return nodeSpacing;
    }

    protected void reset() {
        graph = null;
        edgeMap = null;
    }

    public void setLayerMap(NodeMap layerMap) {
        this.layerMap = layerMap;
    }

    public void setMinimumNodeDistance(double d) {
        nodeSpacing = d;
    }

    public void setMinimumEdgeDistance(double d) {
        spacing = d;
    }

    public void setMinimumLayerDistance(double d) {
        layerSpacing = d;
    }

    public void setMinimumPathDistance(double d) {
        pathSpacing = d;
    }
}
