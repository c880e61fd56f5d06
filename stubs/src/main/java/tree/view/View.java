// Stand-in for the graph layout library's hierarchy of a graph: its root graph and the group node that each node
// belongs to. It has group nodes only: no folder node holds a graph of its own.
package tree.view;

import app.graph.Edge;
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

    public Graph getRootGraph() {
        return graph;
    }

    /** The context of a graph of the hierarchy: the graph and the node that holds it (none for the root). */
    static NodeContext contextOf(View view, Graph graph) {
        return new NodeContext(view, graph, view.getAnchorNode(graph));
    }

    /** The node that holds the graph in its parent graph: none, as no folder node holds a graph. */
    public Node getAnchorNode(Graph graph) {
        return null;
    }

    public Graph getParentGraph(Graph graph) {
        return null;
    }

    public boolean isFolderNode(Node node) {
        return false;
    }

    public Graph getInnerGraph(Node node) {
        return null;
    }

    public void removeInnerGraph(Node node) {
    }

    /** The edge that an edge of a folder node stands for: none here. */
    static EdgeInfo edgeInfoOf(View view, Edge edge) {
        return null;
    }

    /** The group node that holds the node, or null at the top level. */
    public Node getParent(Node node) {
        return (Node) parents.get(node);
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
