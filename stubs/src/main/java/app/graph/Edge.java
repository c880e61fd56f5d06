// Stand-in for the graph layout library's edge: source, target, index and its places in the end nodes' edge lists.
package app.graph;

import app.base.ListCell;

public class Edge {
    Graph graph;
    int index;
    ListCell cell;
    Node source;
    Node target;
    ListCell outCell;
    ListCell inCell;

    /**
     * Creates an edge from v to w and adds it to the graph, placed in v's out-edges and w's in-edges next to the
     * given edges: after them for 0, before them for 1. A null reference edge means the start of the list for 0
     * and the end for 1.
     */
    protected Edge(Graph graph, Node v, Edge e1, Node w, Edge e2, int d1, int d2) {
        this.source = v;
        this.target = w;
        graph.attach(this, e1, e2, d1, d2);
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

    public Node source() {
        return source;
    }

    public Node target() {
        return target;
    }

    public Node tail() {
        return source;
    }

    public Node head() {
        return target;
    }

    public Node opposite(Node node) {
        return node == source ? target : source;
    }

    public boolean isSelfLoop() {
        return source == target;
    }

    public Edge nextOutEdge() {
        return outCell == null || outCell.next() == null ? null : (Edge) outCell.next().value();
    }

    public Edge nextInEdge() {
        return inCell == null || inCell.next() == null ? null : (Edge) inCell.next().value();
    }

    public String toString() {
        return source + "->" + target;
    }
}
