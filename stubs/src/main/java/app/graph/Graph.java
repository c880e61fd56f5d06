// Stand-in for the graph layout library's directed graph: nodes and edges in order, hiding and reinsertion,
// edge list surgery, maps and data providers, structure events, and copies of a subgraph.
package app.graph;

import app.base.ListCell;
import app.base.ListCursor;
import app.factory.ElementFactory;
import app.base.ObjectList;
import app.util.Maps;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Graph {
    private final NodeList nodeList = new NodeList();
    private final EdgeList edgeList = new EdgeList();
    private final Map dataProviders = new HashMap();

    private final java.util.List structureListeners = new java.util.ArrayList();

    public Graph() {
    }

    /** A graph with copies of the cursor's nodes and of the edges between them, made by the graph's factory. */
    public Graph(Graph graph, ListCursor nodes) {
        ElementFactory factory = createFactory();
        Map copies = new HashMap();
        for (nodes.toFirst(); nodes.ok(); nodes.next()) {
            copies.put(nodes.current(), factory.copyNode(this, (Node) nodes.current()));
        }
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Node s = (Node) copies.get(ec.edge().source());
            Node t = (Node) copies.get(ec.edge().target());
            if (s != null && t != null) factory.copyEdge(this, s, t, ec.edge());
        }
    }

    /** The factory that copies nodes and edges into this graph: plain ones here. */
    protected ElementFactory createFactory() {
        return new ElementFactory();
    }

    public Node createNode() {
        return new Node(this);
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
        return new Edge(this, v, e1, w, e2, d1, d2);
    }

    void attach(Edge edge, Edge e1, Edge e2, int d1, int d2) {
        edge.graph = this;
        edge.cell = edgeList.addLast(edge);
        edge.outCell = insert(edge.source.out, edge, e1 == null ? null : e1.outCell, d1);
        edge.inCell = insert(edge.target.in, edge, e2 == null ? null : e2.inCell, d2);
        reindex();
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

    /**
     * Moves the end of e that lies at oldNode to newNode, placed next to the hint edge as createEdge places it;
     * the old hint and direction tell nothing more here.
     */
    public void reconnectEdge(Edge e, Node newNode, Edge newHint, int newDir, Node oldNode, Edge oldHint, int oldDir) {
        if (e.source == oldNode) {
            e.source.out.removeCell(e.outCell);
            e.source = newNode;
            e.outCell = insert(newNode.out, e, newHint == null ? null : newHint.outCell, newDir);
        } else {
            e.target.in.removeCell(e.inCell);
            e.target = newNode;
            e.inCell = insert(newNode.in, e, newHint == null ? null : newHint.inCell, newDir);
        }
    }

    public void setEdgeEndpoints(Edge e, Node source, Node target) {
        reconnectEdge(e, source, null, 1, e.source, null, 1);
        reconnectEdge(e, target, null, 1, e.target, null, 1);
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
        if (hasListeners()) fireStructureEvent(new StructureEvent(this, (byte) 2, v));
    }

    /** Removes every node and edge. */
    public void clear() {
        while (!isEmpty()) removeNode(firstNode());
    }

    public void removeEdge(Edge e) {
        hide(e);
        if (hasListeners()) fireStructureEvent(new StructureEvent(this, (byte) 3, e));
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

    void attach(Node v) {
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

    public void addStructureListener(StructureListener listener) {
        structureListeners.add(listener);
    }

    public void removeStructureListener(StructureListener listener) {
        structureListeners.remove(listener);
    }

    public boolean hasListeners() {
        return !structureListeners.isEmpty();
    }

    /** Tells every structure listener, in the order they were added. */
    public void fireStructureEvent(StructureEvent event) {
        for (Object listener : structureListeners.toArray()) ((StructureListener) listener).onGraphEvent(event);
    }

    /** Opens a batch of changes that listeners may take as one (type 12). */
    public void firePreEvent() {
        if (hasListeners()) fireStructureEvent(new StructureEvent(this, (byte) 12, null));
    }

    /** Closes a batch of changes (type 13). */
    public void firePostEvent() {
        if (hasListeners()) fireStructureEvent(new StructureEvent(this, (byte) 13, null));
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
