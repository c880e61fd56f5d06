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

    Edge(Graph graph, Node source, Node target) {
        this.graph = graph;
        this.source = source;
        this.target = target;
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
