// Stand-in for the graph layout library's tree layouter that drives the node placers: every node's placer places
// its subtree from the subtrees of its children, leaves first, and the roots' subtrees go side by side.
package app.layout.node;

import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.LayoutGraph;
import app.layout.Layouter;

import java.util.Comparator;

public class TreeDriver implements Layouter {
    /** Key of the data provider with a node's own placer. */
    public static final Object PLACER_KEY = "TreeDriver.PLACER_KEY";

    private final Placer defaultPlacer;
    private final double rootDistance;

    public TreeDriver(Placer defaultPlacer, double rootDistance) {
        this.defaultPlacer = defaultPlacer;
        this.rootDistance = rootDistance;
    }

    /** Only forests: no node has two parents and every node is reached from a root. */
    public boolean canLayout(LayoutGraph graph) {
        int reached = 0;
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (nc.node().inDegree() > 1) return false;
            if (nc.node().inDegree() == 0) reached += preOrder(nc.node()).size();
        }
        return reached == graph.nodeCount();
    }

    public void doLayout(LayoutGraph graph) {
        NodeMap placers = graph.createNodeMap();
        NodeMap connectors = graph.createNodeMap();
        NodeMap layouts = graph.createNodeMap();
        DataProvider own = graph.getDataProvider(PLACER_KEY);
        double x = 0;
        for (Node root : graph.getNodeArray()) {
            if (root.inDegree() > 0) continue;
            NodeList order = preOrder(root);
            for (NodeCursor nc = order.nodes(); nc.ok(); nc.next()) {
                Node v = nc.node();
                Placer placer = placerOf(v, placers, own);
                Placement handOver = placer.placeLabel(null, graph, v);
                if (handOver != null) {
                    handOver.visitRoot(placers, connectors, layouts);
                    handOver.finish();
                }
                placer.route(v, connectors);
                Comparator order2 = placer instanceof NodePlacer ? ((NodePlacer) placer).createComparator() : null;
                if (order2 != null) v.sortOutEdges(order2);
            }
            order.reverse();
            for (NodeCursor nc = order.nodes(); nc.ok(); nc.next()) {
                Node v = nc.node();
                layouts.set(v, placerOf(v, placers, own).layoutNode(layouts, connectors, graph, v, (byte) connectors.getInt(v)));
            }
            NodeLayout tree = (NodeLayout) layouts.get(root);
            tree.translate(x - tree.minX(), -tree.offsetY);
            tree.writeTo(graph, false);
            tree.writeTo(graph, true);
            x += tree.getWidth() + rootDistance;
        }
        graph.disposeNodeMap(placers);
        graph.disposeNodeMap(connectors);
        graph.disposeNodeMap(layouts);
    }

    /** A placer that claimed the node, else the node's own, else the default. */
    private Placer placerOf(Node v, NodeMap placers, DataProvider own) {
        Object p = placers.get(v);
        if (p == null && own != null) p = own.get(v);
        return p != null ? (Placer) p : defaultPlacer;
    }

    private static NodeList preOrder(Node root) {
        NodeList order = new NodeList();
        NodeList stack = new NodeList(root);
        while (!stack.isEmpty()) {
            Node v = stack.pop();
            order.add(v);
            for (Edge e = v.lastOutEdge(); e != null; e = previousOut(e)) stack.push(e.target());
        }
        return order;
    }

    private static Edge previousOut(Edge e) {
        Edge prev = null;
        for (Edge f = e.source().firstOutEdge(); f != e; f = f.nextOutEdge()) prev = f;
        return prev;
    }
}
