// Stand-in for the graph layout library's node: its graph, index and the ordered lists of its in- and out-edges.
package app.graph;

import app.base.ListCell;
import app.base.ObjectList;

import java.util.Comparator;

public class Node {
    Graph graph;
    int index;
    ListCell cell;
    final ObjectList in = new ObjectList();
    final ObjectList out = new ObjectList();

    /** Creates a node and adds it at the end of the graph's nodes. */
    protected Node(Graph graph) {
        graph.attach(this);
    }

    public Graph getGraph() {
        return graph;
    }

    public int index() {
        return index;
    }

    public int id() {
        return index;
    }

    public int getOrder() {
        return index;
    }

    public int inDegree() {
        return in.size();
    }

    public int outDegree() {
        return out.size();
    }

    public int degree() {
        return in.size() + out.size();
    }

    public int neighborCount() {
        return degree();
    }

    public Edge firstInEdge() {
        return (Edge) in.first();
    }

    public Edge firstOutEdge() {
        return (Edge) out.first();
    }

    public Edge lastInEdge() {
        return (Edge) in.last();
    }

    public Edge lastOutEdge() {
        return (Edge) out.last();
    }

    /** The first out-edge to w, or null. */
    public Edge getEdgeTo(Node w) {
        for (Edge e = firstOutEdge(); e != null; e = e.nextOutEdge()) {
            if (e.target == w) return e;
        }
        return null;
    }

    public EdgeCursor outEdges() {
        return new EdgeList(out.cursor()).edges();
    }

    public EdgeCursor inEdges() {
        return new EdgeList(in.cursor()).edges();
    }

    /** Out-edges first, then in-edges; a self-loop appears in both. */
    public EdgeCursor edges() {
        EdgeList all = new EdgeList(out.cursor());
        all.addAll(in);
        return all.edges();
    }

    public EdgeCursor incidentEdges() {
        return edges();
    }

    public EdgeCursor incident() {
        return edges();
    }

    public NodeCursor successors() {
        NodeList nodes = new NodeList();
        for (Edge e = firstOutEdge(); e != null; e = e.nextOutEdge()) nodes.add(e.target);
        return nodes.nodes();
    }

    public NodeCursor predecessors() {
        NodeList nodes = new NodeList();
        for (Edge e = firstInEdge(); e != null; e = e.nextInEdge()) nodes.add(e.source);
        return nodes.nodes();
    }

    public NodeCursor neighbors() {
        NodeList nodes = new NodeList();
        for (EdgeCursor ec = edges(); ec.ok(); ec.next()) nodes.add(ec.edge().opposite(this));
        return nodes.nodes();
    }

    public void sortInEdges(Comparator comparator) {
        in.sort(comparator);
    }

    public void sortOutEdges(Comparator comparator) {
        out.sort(comparator);
    }

    public String toString() {
        return "#" + index;
    }
}
