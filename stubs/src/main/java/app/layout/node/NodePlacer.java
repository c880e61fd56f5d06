// Stand-in for the graph layout library's base of the tree node placers: lays out one node's subtree from the
// subtrees of its children, which the tree driver has placed before.
package app.layout.node;

import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.LayoutGraph;
import app.layout.PortConstraint;
import app.layout.PortConstraintKeys;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NodePlacer implements Placer {
    protected final Defaults matrix;
    protected double nodeDistance;
    protected LayoutGraph graph;
    /** The placed subtree of every node laid out so far. */
    protected DataProvider layouts;
    protected DataProvider connections;
    /** The boxes of the children taken so far, in the order they were first asked for. */
    protected List nodes;
    private final Map boxes = new HashMap();
    private NodeBox current;

    protected NodePlacer(Defaults defaults) {
        this.matrix = defaults;
        this.nodeDistance = defaults.nodeDistance;
    }

    /** The connector mode that this placer asks of a child. */
    protected abstract byte getPortMode(Node child);

    /** Places the node above its children's subtrees, routes the edges to them and returns the node's subtree. */
    protected abstract NodeBox placeNodes(Node node, byte portMode);

    public NodeLayout layoutNode(DataProvider nodeLayouts, DataProvider connectors, LayoutGraph g, Node v, byte direction) {
        graph = g;
        layouts = nodeLayouts;
        connections = connectors;
        nodes = new ArrayList();
        boxes.clear();
        NodeBox box = placeNodes(v, direction);
        box.reset();
        return box.layout;
    }

    /** Writes into the map the connector mode for each child of the node. */
    public void route(Node node, NodeMap connectors) {
        for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) connectors.setInt(e.target(), getPortMode(e.target()));
    }

    /** No hand-over: the nodes below keep their placers. */
    public Placement placeLabel(ConnectionContext context, LayoutGraph graph, Node node) {
        return null;
    }

    /** The order of the children, or null for the order of the out-edges. */
    public Comparator createComparator() {
        return null;
    }

    /** The box of the node alone, at the origin; the routes to the children are kept with it. */
    protected NodeBox createBox(Node node) {
        current = new NodeBox(graph, new NodeLayout(node, graph.getWidth(node), graph.getHeight(node)));
        current.layout.spacing = nodeDistance;
        return current;
    }

    /** The box of the child's placed subtree; the same box on every call. */
    protected NodeBox getBox(Node child) {
        NodeBox box = (NodeBox) boxes.get(child);
        if (box == null) {
            box = new NodeBox(graph, (NodeLayout) layouts.get(child));
            boxes.put(child, box);
            nodes.add(box);
        }
        return box;
    }

    protected EdgePorts createPortRouter(Edge edge, NodeBox childBox) {
        return new EdgePorts(edge, current.layout, childBox.layout);
    }

    protected PortConfigurer createPortSetter(Node node, NodeBox box) {
        return new PortConfigurer(box.layout);
    }

    /** The constraint registered for the end of the node's edge from its parent, or any side. */
    protected PortConstraint getPortInfo(Node node) {
        DataProvider dp = graph.getDataProvider(PortConstraintKeys.TARGET_KEY);
        Object pc = dp == null || node.firstInEdge() == null ? null : dp.get(node.firstInEdge());
        return pc != null ? (PortConstraint) pc : PortConstraint.ofSides(0);
    }
}
