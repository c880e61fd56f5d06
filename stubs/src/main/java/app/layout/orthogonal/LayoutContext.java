// Stand-in for the graph layout library's grouping view of a layout graph: each node's group node, read from the
// data provider under LayoutKeys.PARENTS, and the members and order that follow from it.
package app.layout.orthogonal;

import app.graph.DataProvider;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;

import java.util.HashMap;
import java.util.Map;

class LayoutContext {
    private final Map members = new HashMap();
    private final Map parents = new HashMap();

    LayoutContext(LayoutGraph graph) {
        DataProvider dp = graph.getDataProvider(LayoutKeys.PARENTS);
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node parent = dp == null ? null : (Node) dp.get(nc.node());
            parents.put(nc.node(), parent);
            ((NodeList) members.computeIfAbsent(parent, p -> new NodeList())).add(nc.node());
        }
    }

    /** Key links apply when the graph gives group keys and labels. */
    static boolean isActive(Graph graph) {
        return graph.getDataProvider(LayoutKeys.GROUP_KEYS) != null && graph.getDataProvider(LayoutKeys.LABELS) != null;
    }

    /** The members of the group node, or the top-level nodes for null. */
    NodeList neighbors(Node group) {
        Object m = members.get(group);
        return m != null ? new NodeList((NodeList) m) : new NodeList();
    }

    NodeList roots() {
        return neighbors(null);
    }

    /** The given nodes and, after each, the members below it, depth first. */
    NodeList sortedFrom(NodeList roots) {
        NodeList order = new NodeList();
        for (NodeCursor nc = roots.nodes(); nc.ok(); nc.next()) {
            order.add(nc.node());
            order.addAll(sortedFrom(neighbors(nc.node())));
        }
        return order;
    }

    /** A group node: one with members. */
    boolean isDummy(Node node) {
        return members.containsKey(node);
    }

    /** The group node of the node, or null. */
    Node pick(Node node) {
        return (Node) parents.get(node);
    }

    EdgeList incomingOf(Node node) {
        return new EdgeList(node.inEdges());
    }

    EdgeList outgoingOf(Node node) {
        return new EdgeList(node.outEdges());
    }

    /** The edge from one node to the other, or null. */
    Object portBetween(Node from, Node to) {
        return from.getEdgeTo(to);
    }

    void release() {
        members.clear();
        parents.clear();
    }
}
