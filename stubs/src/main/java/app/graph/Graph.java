// Stand-in for the graph layout library's directed graph: nodes and edges in order, hiding and reinsertion,
// edge list surgery, maps and data providers.
package app.graph;

import app.base.ListCell;
import app.base.ObjectList;
import app.util.Maps;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Graph {
    private final NodeList nodeList = new NodeList();
    private final EdgeList edgeList = new EdgeList();
    private final Map dataProviders = new HashMap();

    public Node createNode() {
        Node node = new Node(this);
        attach(node);
        return node;
    }

    public Edge createEdge(Node source, Node target) {
        return createEdge(source, null, target, null, 1, 1);
    }

    /**
     * Creates an edge from v to w, placed in v's out-edges and w's in-edges next to the given edges:
     * after them for 0, before them for 1. A null reference edge means the start of the list for 0
     * and the end for 1.
     */
    public Edge createEdge(Node v, Edge e1, Node w, Edge e2, int d1, int d2) {
        Edge edge = new Edge(this, v, w);
        edge.cell = edgeList.addLast(edge);
        edge.outCell = insert(v.out, edge, e1 == null ? null : e1.outCell, d1);
        edge.inCell = insert(w.in, edge, e2 == null ? null : e2.inCell, d2);
        reindex();
        return edge;
    }

    private static ListCell insert(ObjectList list, Edge edge, ListCell ref, int dir) {
        if (ref == null) return dir == 0 ? list.addFirst(edge) : list.addLast(edge);
        if (dir == 1) return list.insertAt(edge, ref);
        return ref.next() == null ? list.addLast(edge) : list.insertAt(edge, ref.next());
    }

    /** Moves e within its source's out-edges and its target's in-edges, as createEdge places a new edge. */
    public void changeEdge(Edge e, Edge e1, Edge e2, int d1, int d2) {
        if (e1 != e) {
            e.source.out.removeCell(e.outCell);
            e.outCell = insert(e.source.out, e, e1 == null ? null : e1.outCell, d1);
        }
        if (e2 != e) {
            e.target.in.removeCell(e.inCell);
            e.inCell = insert(e.target.in, e, e2 == null ? null : e2.inCell, d2);
        }
    }

    public void reverseEdge(Edge e) {
        e.source.out.removeCell(e.outCell);
        e.target.in.removeCell(e.inCell);
        Node s = e.source;
        e.source = e.target;
        e.target = s;
        e.outCell = e.source.out.addLast(e);
        e.inCell = e.target.in.addLast(e);
    }

    /** Sorts every node's in-edges and out-edges; a null comparator leaves that side as it is. */
    public void sortEdges(Comparator inComparator, Comparator outComparator) {
        for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
            if (inComparator != null) nc.node().sortInEdges(inComparator);
            if (outComparator != null) nc.node().sortOutEdges(outComparator);
        }
    }

    /** Removes the node and its edges; the node no longer belongs to a graph. */
    public void removeNode(Node v) {
        hide(v);
    }

    public void removeEdge(Edge e) {
        hide(e);
    }

    public void reinsertEdge(Edge e) {
        unhide(e);
    }

    public void hide(Node v) {
        while (v.firstOutEdge() != null) hide(v.firstOutEdge());
        while (v.firstInEdge() != null) hide(v.firstInEdge());
        nodeList.removeCell(v.cell);
        v.graph = null;
        reindex();
    }

    public void unhide(Node v) {
        attach(v);
    }

    public void hide(Edge e) {
        edgeList.removeCell(e.cell);
        e.source.out.removeCell(e.outCell);
        e.target.in.removeCell(e.inCell);
        e.graph = null;
        reindex();
    }

    public void unhide(Edge e) {
        e.graph = this;
        e.cell = edgeList.addLast(e);
        e.outCell = e.source.out.addLast(e);
        e.inCell = e.target.in.addLast(e);
        reindex();
    }

    public void hideNode(Node v) {
        hide(v);
    }

    public void unhideNode(Node v) {
        unhide(v);
    }

    public void hideEdge(Edge e) {
        hide(e);
    }

    public void unhideEdge(Edge e) {
        unhide(e);
    }

    private void attach(Node v) {
        v.graph = this;
        v.cell = nodeList.addLast(v);
        reindex();
    }

    private void reindex() {
        int i = 0;
        for (ListCell c = nodeList.firstCell(); c != null; c = c.next()) ((Node) c.value()).index = i++;
        i = 0;
        for (ListCell c = edgeList.firstCell(); c != null; c = c.next()) ((Edge) c.value()).index = i++;
    }

    public boolean contains(Node v) {
        return v.graph == this;
    }

    public boolean contains(Edge e) {
        return e.graph == this;
    }

    public NodeCursor nodes() {
        return nodeList.nodes();
    }

    public NodeCursor nodeCursor() {
        return nodeList.nodes();
    }

    public EdgeCursor edges() {
        return edgeList.edges();
    }

    /** The graph's own edge list, in edge order; it changes with the graph. */
    public EdgeList edgeList() {
        return edgeList;
    }

    public Node firstNode() {
        return (Node) nodeList.first();
    }

    public int nodeCount() {
        return nodeList.size();
    }

    public int getNodeCount() {
        return nodeList.size();
    }

    public int N() {
        return nodeList.size();
    }

    public int edgeCount() {
        return edgeList.size();
    }

    public boolean isEmpty() {
        return nodeList.isEmpty();
    }

    public Node[] getNodeArray() {
        return (Node[]) nodeList.toArray(new Node[0]);
    }

    public Edge[] edgeArray() {
        return (Edge[]) edgeList.toArray(new Edge[0]);
    }

    public NodeMap createNodeMap() {
        return Maps.createHashedNodeMap();
    }

    public EdgeMap createEdgeMap() {
        return Maps.createHashedEdgeMap();
    }

    public void disposeNodeMap(NodeMap map) {
        Maps.dispose(map);
    }

    public void disposeEdgeMap(EdgeMap map) {
        Maps.dispose(map);
    }

    public DataProvider getDataProvider(Object key) {
        return (DataProvider) dataProviders.get(key);
    }

    public DataProvider lookupDataProvider(Object key) {
        return getDataProvider(key);
    }

    public void addDataProvider(Object key, DataProvider provider) {
        dataProviders.put(key, provider);
    }

    public void removeDataProvider(Object key) {
        dataProviders.remove(key);
    }
}
