// Stand-in for the graph layout library's hierarchy of a graph: the group node that each node belongs to.
package tree.view;

import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class View {
    private static final Map VIEWS = new WeakHashMap();

    private final Graph graph;
    private final Map parents = new HashMap();

    private View(Graph graph) {
        this.graph = graph;
    }

    /** The hierarchy of the graph; a graph without one gets an empty one. */
    public static synchronized View forGraph(Graph graph) {
        return (View) VIEWS.computeIfAbsent(graph, g -> new View((Graph) g));
    }

    /** Puts the node into the group node, or at the top level for null. */
    public void setParent(Node node, Node group) {
        parents.put(node, group);
    }

    /** The members of the group node, or the top-level nodes for null, in graph order. */
    public NodeCursor getChildren(Node group) {
        NodeList children = new NodeList();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (parents.get(nc.node()) == group) children.add(nc.node());
        }
        return children.nodes();
    }

    /** A group node is one that has members. */
    public boolean isGroupNode(Node node) {
        return parents.containsValue(node);
    }
}
