package app.table;

import app.base.ListCursor;
import app.base.ObjectList;
import app.factory.ElementFactory;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.StructureEvent;
import app.layout.EdgeLabelLayout;
import app.layout.EdgeLayout;
import app.layout.LayoutCursor;
import app.layout.LayoutGraph;
import app.layout.NodeLabelLayout;
import app.layout.NodeLayout;
import app.model.LabelParameter;
import tree.view.View;
import java.awt.Rectangle;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class Graph2D extends LayoutGraph {

    /**
     * The attribute constants are single bits (2, 4, 16, 32) meant to be OR-ed together. NONE has
     * no bit set, and ALL has every bit set.
     */
    public static final int NONE = 0;
    /**
     * A constant which can be passed in the graph manipulation methods.
     */
    public static final int BENDS = 1 << 1;
    /**
     * A constant which can be passed in the graph manipulation methods.
     */
    public static final int LABELS = 1 << 2;
    /**
     * A constant which can be passed in the graph manipulation methods.
     */
    public static final int PORTS = 1 << 4;
    /**
     * A constant which can be passed in the graph manipulation methods.
     */
    public static final int ARROWS = 1 << 5;
    /**
     * A constant which can be passed in the graph manipulation methods.
     */
    public static final int ALL = -1;
    /**
     * Assigned only in the static initializer, once when the class is first initialized.
     */
    private static final long seed;

    /*
     * The optional view associated with this graph.
     */
    private View view;


    /**
     * a default NodeRealizer.
     */
    private NodeRealizer defaultNodeRealizer;

    /**
     * a default EdgeRealizer.
     */
    private EdgeRealizer defaultEdgeRealizer;

    /**
     * Holds the input modes for this graph.
     */
    private ObjectList modes;

    /**
     * List of all registered view listeners.
     */
    private ObjectList viewListeners;

    /**
     * This is the reference to the current input mode.
     */
    private InputMode currentMode;

    /**
     * The URL for this graph.
     */
    private URL url;

    /**
     * ChangeListener instance.
     */
    private ChangeListener changeListener;

    /**
     * List {@link SelectionListener SelectionListeners}.
     */
    private ArrayList selectionListeners;

    /**
     * List {@link GraphListener GraphListeners}.
     */
    private ArrayList eventListeners;

    /*
     * Hook method which creates the factory used by this graph.
     */
    protected ElementFactory createFactory() {
        return new DefaultRealizerFactory();
    }

    /**
     * Creates a new empty <code>Graph2D</code>.
     */
    public Graph2D() {
        super();
        // init creates the listener and mode lists that the event methods read, so it must run in
        // every constructor.
        init(new DefaultNodeRealizer(), new DefaultEdgeRealizer());
    }

    /**
     * Initialization helper method.
     */
    private void init(final NodeRealizer dnr, final EdgeRealizer der) {
        this.defaultNodeRealizer = dnr;
        this.defaultEdgeRealizer = der;
        modes = new ObjectList();
        viewListeners = new ObjectList();
        selectionListeners = new ArrayList();
        eventListeners = new ArrayList();
    }

    /**
     * Creates a new <code>Graph2D</code> from the given <code>Graph2D</code>.
     */
    public Graph2D(final Graph2D graph) {
        this(graph, graph.nodes());
    }

    /**
     * Creates a new <code>Graph2D</code> from the nodes and edges in the
     * iterators of the given <code>Graph2D</code>.
     */
    public Graph2D(final Graph2D graph, final ListCursor subgraphDescriptor) {
        super(graph, subgraphDescriptor);
        // Only the default realizers carry over from the given graph. Modes, listeners, view, URL
        // and change listener start empty.
        init(graph.defaultNodeRealizer.createCopy(), graph.defaultEdgeRealizer.createCopy());
    }

    public Graph copy() {
        return new Graph2D(this);
    }

    public Graph newInstance() {
        return new Graph2D();
    }

    /**
     * Reconnects the specified <code>Edge</code> at its source or target node.
     * Associated <code>Ports</code> and {@link EdgeRealizer} attributes will be adjusted
     * accordingly.
     */
    public void reconnectEdge(final Edge e, final Node newNode, final Edge newPortHint,
                              final int sourceOrTargetInGivenEdge, final Node oldNode,
                              final Edge oldPortHint, final int sourceOrTargetInRemovedEdge) {
        super.reconnectEdge(e, newNode, newPortHint, sourceOrTargetInGivenEdge, oldNode, oldPortHint, sourceOrTargetInRemovedEdge);
        final EdgeRealizer er = getEdgeRealizer(e);
        // update() runs after the base class has switched endpoints, so the realizer works from
        // the new connection. Edges without a realizer are skipped.
        if (er != null) er.update();
    }

    /**
     * Reconnects the specified <code>Edge</code> to use the specified source and
     * target node. Associated <code>Ports</code> and {@link EdgeRealizer} attributes
     * will be adjusted accordingly.
     */
    public void setEdgeEndpoints(final Edge e, final Node newSource, final Node newTarget) {
        super.setEdgeEndpoints(e, newSource, newTarget);
        final EdgeRealizer er = getEdgeRealizer(e);
        // Same as reconnectEdge: the realizer is updated only after the endpoints changed.
        if (er != null) er.update();
    }

    /**
     * Restores the given edge by copying the realizer settings and reattaching
     * the ports.  The value of the <code>whichAttributes</code> parameter
     * specifies which attributes are preserved. Valid values are the bitwise <i>or</i> combination of the
     * parameter constants defined in this class.  For example, to preserve only
     * the bends and ports of an edge, the value of the
     * <code>whichAttributes</code> parameter should be set to {@link Graph2D#BENDS}
     * <i>or</i> {@link Graph2D#PORTS}.
     */
    public void restoreEdge(final Edge e, final int whichAttributes) {
        // NodeRealizer.abort is read once. Each do-while below handles one element per pass and
        // repeats only while this flag is false.
        final boolean dontKnowWhyButNeeded = NodeRealizer.abort;
        // Each flag is an independent bit test. For example, BENDS | PORTS = 2 | 16 = 18 keeps
        // bends and ports only. ALL (-1) has every bit set and keeps everything.
        final boolean preserveBends = (whichAttributes & BENDS) == BENDS;
        final boolean preservePorts = (whichAttributes & PORTS) == PORTS;
        final boolean preserveArrows = (whichAttributes & ARROWS) == ARROWS;
        final boolean preserveLabels = (whichAttributes & LABELS) == LABELS;

        // Unlike reconnectEdge, the realizer is not checked for null here. The edge must carry
        // one.
        final EdgeRealizer realizer = getEdgeRealizer(e);

        LabelParameter[] labels = null;
        if (preserveLabels) {
            labels = new LabelParameter[realizer.labelCount()];
            int ix = 0, total = labels.length;
            do {
                if (ix >= total) break;
                // Post-increment: the label at ix is read, then ix moves on.
                labels[ix] = realizer.getLabel(ix++).getParameter();
            } while (!dontKnowWhyButNeeded);
        }

        // Ports, end points, bends and arrows are all read before resetEdge(e). That way the
        // values reapplied below are the ones from before the reset.
        final Port srcPort = Port.getSourcePort(realizer);
        final Port tgtPort = Port.getTargetPort(realizer);

        // The end points are captured for every call, but they are written back only when BENDS is
        // requested.
        final Point tgtArrow = realizer.getTargetPoint();
        final Point srcArrow = realizer.getSourcePoint();

        Bend[] bends = null;
        if (preserveBends) {
            bends = new Bend[realizer.bendCount()];
            int ix = 0, total = bends.length;
            do {
                if (ix >= total) break;
                bends[ix] = realizer.getBend(ix++);
            } while (!dontKnowWhyButNeeded);
        }

        Arrow sArrow = realizer.getSourceArrow();
        Arrow tArrow = realizer.getTargetArrow();

        resetEdge(e);

        if (preserveArrows) {
            realizer.setSourceArrow(sArrow);
            realizer.setTargetArrow(tArrow);
        }

        if (preserveBends) {
            if (bends.length > 0) {
                // Existing bends are cleared so that the saved ones are not added on top of any
                // left by the reset. The saved Bend instances themselves are reinserted.
                realizer.clearBends();
                // The first bend uses null as its reference, and each later bend is inserted
                // relative to the one before it. This rebuilds the original order.
                realizer.insertBend(bends[0], null, 1);
                int ix = 1, total = bends.length;
                do {
                    if (ix >= total) break;
                    realizer.insertBend(bends[ix], bends[ix - 1], 1);
                    ix++;
                } while (!dontKnowWhyButNeeded);
            }
            // End points are restored after the bends, the target before the source.
            realizer.setTargetPoint(tgtArrow);
            realizer.setSourcePoint(srcArrow);
        }

        if (preservePorts) {
            Port.setSourcePort(srcPort, realizer);
            Port.setTargetPort(tgtPort, realizer);
        } else {
            Port.setTargetPort(null, realizer);
            Port.setSourcePort(null, realizer);
        }

        // The realizer must have at least as many labels after the reset as were saved, or
        // getLabel goes out of range.
        if (preserveLabels) {
            int ix = 0, total = labels.length;
            do {
                if (ix >= total) break;
                final EdgeLabel temp = realizer.getLabel(ix++);
                // ix has already moved on, so labels[ix - 1] is the parameter saved for temp. It
                // is passed through the label's convertParameter before being set.
                temp.setParameter(temp.convertParameter(labels[ix - 1]));
            } while (!dontKnowWhyButNeeded);
        }
    }


    /**
     * Sets the <code>View</code> for this graph.
     */
    public void setView(final View view) {
        this.view = view;
    }

    /**
     * Returns the <code>View</code> associated with this graph.
     */
    public View getView() {
        return view;
    }

    /**
     * Creates Edge which connects source and target node.
     */
    public Edge createEdge(final Node source, final Node target) {
        // Each new edge gets its own createCopy() of the default realizer rather than the default
        // instance itself.
        return createEdge(source, target, defaultEdgeRealizer.createCopy());
    }

    /**
     * Creates Edge with the given EdgeRealizer instance which
     * connects source and target node.
     */
    public Edge createEdge(final Node source, final Node target, final EdgeRealizer realizer) {
        // Both ports are null and both indexes 0.
        return createEdge(source, null, target, null, 0, 0, realizer);
    }

    /**
     * Creates Edge which connects source and target node.
     */
    public Edge createEdge(final Node source, final Edge sourcePort,
                           final Node target, final Edge targetPort,
                           final int sourceIndex, final int targetIndex) {
        return createEdge(source, sourcePort, target, targetPort, sourceIndex, targetIndex,
                defaultEdgeRealizer.createCopy());
    }

    /**
     * Creates Edge with the given EdgeRealizer instance which
     * connects source and target node.
     */
    public Edge createEdge(final Node source, final Edge sourcePort,
                           final Node target, final Edge targetPort,
                           final int sourceIndex, final int targetIndex, final EdgeRealizer realizer) {
        final Edge edge = new EdgeImpl(this, source, sourcePort, target,
                targetPort, sourceIndex, targetIndex, realizer);
        // The event is only built when listeners exist. Edges use event type 1 and nodes type 0
        // (see createNode).
        if (hasListeners()) fireStructureEvent(new StructureEvent(this, (byte) 1, edge));
        return edge;
    }

    /**
     * Creates a Node.
     */
    public Node createNode() {
        // Each new node gets its own createCopy() of the default realizer.
        return createNode(defaultNodeRealizer.createCopy());
    }

    /**
     * Creates a node with given x and y position.
     */
    public Node createNode(final double x, final double y) {
        final NodeRealizer realizer = defaultNodeRealizer.createCopy();
        realizer.setLocation(x, y);
        return createNode(realizer);
    }

    /**
     * Creates a node with the given x and y position and specified label
     */
    public Node createNode(final double x, final double y, final String label) {
        final NodeRealizer realizer = defaultNodeRealizer.createCopy();
        realizer.setLocation(x, y);
        realizer.setLabelText(label);
        return createNode(realizer);
    }

    /**
     * Creates a node with the given x and y position, width and height, and label
     */
    public Node createNode(final double x, final double y, final double w, final double h, final String label) {
        final NodeRealizer realizer = defaultNodeRealizer.createCopy();
        realizer.setSize(w, h);
        realizer.setLocation(x, y);
        realizer.setLabelText(label);
        return createNode(realizer);
    }

    /**
     * Creates a Node with the given NodeRealizer instance.
     */
    public Node createNode(final NodeRealizer realizer) {
        final Node node = new NodeImpl(this, realizer);
        if (hasListeners()) fireStructureEvent(new StructureEvent(this, (byte) 0, node));
        return node;
    }


    /**
     * Returns the bounding box of this graph.
     *
     * @return the bounding box of this graph.
     */
    public Rectangle getBounds() {
        // With the flag false, both loops visit every element. With it true, both exit before the
        // first element and the empty rectangle is returned.
        final boolean dontKnowWhyButNeeded = NodeRealizer.abort;
        // Under java.awt.Rectangle rules, a negative width and height mark the rectangle as empty.
        // A graph with no nodes or edges returns it unchanged.
        final Rectangle r = new Rectangle(0, 0, -1, -1);
        NodeCursor nc = nodes();
        do {
            if (!nc.ok() || dontKnowWhyButNeeded) break;
            getNodeRealizer(nc.node()).addBoundsTo(r);
            nc.next();
        } while (!dontKnowWhyButNeeded);
        EdgeCursor ec = edges();
        do {
            if (!ec.ok() || dontKnowWhyButNeeded) break;
            getEdgeRealizer(ec.edge()).addBoundsTo(r);
            ec.next();
        } while (!dontKnowWhyButNeeded);
        return r;
    }

    /**
     * Returns the bounding box of this graph that includes the shapes of all
     * elements with the given type.
     */
    public Rectangle getBoundsByType(final byte type) {
        final boolean dontKnowWhyButNeeded = NodeRealizer.abort;
        final Rectangle r = new Rectangle(0, 0, -1, -1);
        NodeCursor nc = nodes();
        do {
            if (!nc.ok() || dontKnowWhyButNeeded) break;
            // Nodes receive the type and handle it inside addBoundsTo. Edges are compared with it
            // here.
            getNodeRealizer(nc.node()).addBoundsTo(r, type);
            nc.next();
        } while (!dontKnowWhyButNeeded);
        EdgeCursor ec = edges();
        do {
            if (!ec.ok() || dontKnowWhyButNeeded) break;
            final EdgeRealizer er = getEdgeRealizer(ec.edge());
            if (er.getType() == type) {
                er.addBoundsTo(r);
            }
            ec.next();
        } while (!dontKnowWhyButNeeded);
        return r;
    }

    /**
     * Sets all realizers of this graph to the given type.
     */
    public void setRealizerType(final byte type) {
        final boolean dontKnowWhyChanged = NodeRealizer.abort;
        for (NodeCursor it0 = nodes(); it0.ok(); it0.next()) {
            getNodeRealizer(it0.node()).setType(type);
            if (dontKnowWhyChanged) break;
            if (dontKnowWhyChanged) break;
        }
        for (EdgeCursor it1 = edges(); it1.ok(); it1.next()) {
            getEdgeRealizer(it1.edge()).setType(type);
            if (dontKnowWhyChanged) break;
            if (dontKnowWhyChanged) break;
        }
    }

    /**
     * Move the graph to the given point.
     */
    public Rectangle moveTo(final double x, final double y) {
        // The offset is taken from the bounding box's upper-left corner, so that corner lands on
        // (x, y). For example, bounds at (10, 20) and moveTo(100, 50) give dx = 90 and dy = 30.
        final Rectangle r = getBounds();
        final double dx = x - r.getX();
        final double dy = y - r.getY();
        // move nodes
        moveNodes(nodes(), dx, dy);
        // move bends
        moveBends(getBendCursor(), dx, dy);
        // The int cast truncates toward zero. The returned rectangle keeps the old width and
        // height, which stay at -1 for an empty graph.
        r.setLocation((int) x, (int) y);
        return r;
    }

    /**
     * Returns a cursor that iterates over all bends in the graph.
     *
     * @return a cursor that iterates over all bends in the graph.
     * @see BendCursor
     * @see GraphBendCursor
     */
    public BendCursor getBendCursor() {
        return new GraphBendCursor(this);
    }

    /**
     * Sets the default node realizer to be used if a new {@link Node}
     * is default realizer instance based and created without explicitly providing
     * a realizer.
     */
    public void setDefaultNodeRealizer(final NodeRealizer dnr) {
        this.defaultNodeRealizer = dnr;
    }

    /**
     * Sets the default edge realizer to be used if a new {@link Edge}
     * is (default realizer) instance based and created without explicitly providing
     * a realizer.
     */
    public void setDefaultEdgeRealizer(final EdgeRealizer der) {
        this.defaultEdgeRealizer = der;
    }

    /**
     * Returns the default node realizer which will be used if a new {@link Node}
     * is (default realizer) instance based and created without explicitly providing
     * a realizer.
     */
    public NodeRealizer getDefaultNodeRealizer() {
        return defaultNodeRealizer;
    }

    /**
     * Returns the default edge realizer which will be used if a new
     * {@link Edge}
     * is (default realizer) instance based and created without explicitly providing
     * a realizer.
     */
    public EdgeRealizer getDefaultEdgeRealizer() {
        return defaultEdgeRealizer;
    }

    /**
     * Returns the associated {@link NodeRealizer} of the given {@link Node}.
     */
    public NodeRealizer getNodeRealizer(final Node node) {
        // Only nodes of type NodeImpl are accepted. Any other Node implementation throws
        // ClassCastException.
        return ((NodeImpl) node).realizer;
    }

    /**
     * Returns the associated {@link EdgeRealizer} of the given {@link Edge}.
     */
    public EdgeRealizer getEdgeRealizer(final Edge edge) {
        // Only edges of type EdgeImpl are accepted. Any other Edge implementation throws
        // ClassCastException.
        return ((EdgeImpl) edge).realizer;
    }

    /**
     * Sets the associated {@link NodeRealizer} of the given {@link Node}.
     */
    public void setNodeRealizer(final Node node, final NodeRealizer realizer) {
        final NodeRealizer old = ((NodeImpl) node).realizer;
        // The realizer is bound to the node before it is stored. The event carries the replaced
        // realizer as its old value.
        realizer.setNode(node);
        ((NodeImpl) node).realizer = realizer;
        firePropertyChange(node, "realizer", old, realizer);
    }

    /**
     * Sets the associated {@link EdgeRealizer} of the given {@link Edge}.
     */
    public void setEdgeRealizer(final Edge edge, final EdgeRealizer realizer) {
        final EdgeRealizer old = ((EdgeImpl) edge).realizer;
        // The realizer is bound to the edge before it is stored. The event carries the replaced
        // realizer as its old value.
        realizer.setEdge(edge);
        ((EdgeImpl) edge).realizer = realizer;
        firePropertyChange(edge, "realizer", old, realizer);
    }

    /**
     * Returns the {@link NodeLayout} of the given node.
     * Since in a <code>Graph2D</code>'s node has also a node realizer data of a node
     * are delegated directly to the associated node's node realizer instance.
     */
    public NodeLayout getNodeData(final Node node) {
        // The realizer itself serves as the node's layout data, so layout changes go straight to
        // the realizer.
        return getNodeRealizer(node);
    }

    /**
     * Returns the {@link EdgeLayout} of the given edge.
     * Since in a <code>Graph2D</code> an edge has also a edge realizer data of an edge
     * are delegated directly to the associated edge's edge realizer instance.
     */
    public EdgeLayout getEdgeData(final Edge edge) {
        // The realizer itself serves as the edge's layout data.
        return getEdgeRealizer(edge);
    }

    /**
     * Returns all {@link NodeLabelLayout}s of the given node.
     */
    public NodeLabelLayout[] getNodeLabels(final Node node) {
        final boolean dontKnowWhyButNeeded = NodeRealizer.abort;
        final NodeRealizer nr = getNodeRealizer(node);
        // A node without labels yields an empty array.
        final NodeLabelLayout[] labels = new NodeLabelLayout[nr.labelCount()];
        int ix = 0;
        do {
            if (ix >= labels.length) break;
            labels[ix] = nr.getLabel(ix++);
        } while (!dontKnowWhyButNeeded);
        return labels;
    }

    /**
     * Returns all {@link EdgeLabelLayout}s of the given edge.
     */
    public EdgeLabelLayout[] getEdgeLabels(final Edge edge) {
        final boolean dontKnowWhyButNeeded = NodeRealizer.abort;
        final EdgeRealizer er = getEdgeRealizer(edge);
        final EdgeLabelLayout[] labels = new EdgeLabelLayout[er.labelCount()];
        int ix = 0;
        do {
            if (ix >= labels.length) break;
            labels[ix] = er.getLabel(ix++);
        } while (!dontKnowWhyButNeeded);
        return labels;
    }

    public Node getNode(final NodeLabelLayout label) {
        // The label must be a NodeLabel, or the cast throws.
        return ((NodeLabel) label).getNode();
    }

    public Edge getEdge(final EdgeLabelLayout label) {
        // The label must be an EdgeLabel, or the cast throws.
        return ((EdgeLabel) label).getEdge();
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Selection methods
    /////////////////////////////////////////////////////////////////////////////////

    /**
     * Tests whether or not there is no selected item.
     *
     * @return Returns whether or not there is no selected item.
     */
    public boolean isSelectionEmpty() {
        final boolean dontKnowWhyButNeeded = NodeRealizer.abort;
        NodeCursor nc = nodes();
        do {
            // The method returns false at the first selected node, node label, port, edge, bend or
            // edge label it finds.
            if (!(nc.ok() && !dontKnowWhyButNeeded)) break;
            final Node node = nc.node();
            if (isNodeSelected(node)) return false;
            final NodeRealizer nr = getNodeRealizer(node);

            for (int ix = 0, total = nr.labelCount(); ix < total; ix++) {
                if (isLabelSelected(nr.getLabel(ix))) return false;
                if (dontKnowWhyButNeeded) break;
            }
            for (final Iterator it = nr.ports(); it.hasNext(); ) {
                if (isPortSelected((Port) it.next())) return false;
                if (dontKnowWhyButNeeded) break;
            }
            nc.next();
        } while (!dontKnowWhyButNeeded);
        EdgeCursor ec = edges();
        do {
            if (!ec.ok() || dontKnowWhyButNeeded) break;
            final Edge edge = ec.edge();
            if (isEdgeSelected(edge)) return false;
            final EdgeRealizer er = getEdgeRealizer(edge);

            for (BendCursor bc = er.bends(); bc.ok(); bc.next()) {
                if (isBendSelected(bc.bend())) return false;
                if (dontKnowWhyButNeeded) break;
            }
            for (int ix = 0, total = er.labelCount(); ix < total; ix++) {
                if (isLabelSelected(er.getLabel(ix))) return false;
                if (dontKnowWhyButNeeded) break;
            }
            ec.next();
        } while (!dontKnowWhyButNeeded);
        return true;
    }

    /**
     * Tests whether exactly one node or bend is selected.
     */
    public boolean hasSingleSelectedElement() {
        // Both selections are collected in full just to count them. Edges, labels and ports are
        // not counted.
        return getSelectedNodes().size() + getSelectedBends().size() == 1;
    }

    /**
     * Returns a cursor that iterates over all selected nodes.
     */
    public NodeCursor getSelectedNodes() {
        final boolean dontKnowWhyButNeeded = NodeRealizer.abort;
        // The returned cursor runs over a list filled at call time. It is not a live view of the
        // selection.
        final NodeList result = new NodeList();
        NodeCursor nc = nodes();
        do {
            if (!nc.ok() || dontKnowWhyButNeeded) break;
            final Node node = nc.node();
            if (isNodeSelected(node)) result.append(node);
            nc.next();
        } while (!dontKnowWhyButNeeded);
        return result.nodes();
    }

    /**
     * Returns a cursor that iterates over all selected edges.
     */
    public EdgeCursor getSelectedEdges() {
        final boolean dontKnowWhyButNeeded = NodeRealizer.abort;
        final EdgeList result = new EdgeList();
        EdgeCursor ec = edges();
        do {
            if (!ec.ok() || dontKnowWhyButNeeded) break;
            final Edge edge = ec.edge();
            if (isEdgeSelected(edge)) result.append(edge);
            ec.next();
        } while (!dontKnowWhyButNeeded);
        return result.edges();
    }

    /**
     * Returns a cursor that iterates over all selected edge and node labels.
     */
    public ListCursor getSelectedLabels() {
        final boolean dontKnowWhyButNeeded = NodeRealizer.abort;
        final ObjectList result = new ObjectList();
        // Edge labels come before node labels in the result.
        EdgeCursor ec = edges();
        do {
            if (!ec.ok() || dontKnowWhyButNeeded) break;
            final EdgeRealizer er = getEdgeRealizer(ec.edge());

            for (int ix = 0, total = er.labelCount(); ix < total; ix++) {
                final EdgeLabel elb = er.getLabel(ix);
                if (isLabelSelected(elb)) result.add(elb);
                if (dontKnowWhyButNeeded) break;
            }
            ec.next();
        } while (!dontKnowWhyButNeeded);
        NodeCursor nc = nodes();
        do {
            if (!nc.ok() || dontKnowWhyButNeeded) break;
            final NodeRealizer nr = getNodeRealizer(nc.node());

            for (int ix = 0, total = nr.labelCount(); ix < total; ix++) {
                final NodeLabel nlb = nr.getLabel(ix);
                if (isLabelSelected(nlb)) result.add(nlb);
                if (dontKnowWhyButNeeded) break;
            }
            nc.next();
        } while (!dontKnowWhyButNeeded);
        return result.cursor();
    }

    /**
     * Returns a cursor that iterates over all selected {@link Bend Bends}.
     */
    public BendCursor getSelectedBends() {
        final boolean dontKnowWhyButNeeded = NodeRealizer.abort;
        final BendList result = new BendList();
        for (BendCursor it = getBendCursor(); it.ok(); it.next()) {
            final Bend bend = it.bend();
            if (isBendSelected(bend)) result.append(bend);
            if (dontKnowWhyButNeeded) break;
            if (dontKnowWhyButNeeded) break;
        }
        return result.bends();
    }

    public void unselectAll() {
        final boolean dontKnowWhyUnselected = NodeRealizer.abort;
        // The changes are bracketed by pre and post events, so listeners see them as one batch.
        firePreEvent();
        NodeCursor nc = nodes();
        do {
            if (!nc.ok() || dontKnowWhyUnselected) break;
            final Node node = nc.node();
            setNodeSelected(node, false);
            final NodeRealizer nr = getNodeRealizer(node);

            for (int ix = 0, total = nr.labelCount(); ix < total; ix++) {
                setLabelSelected(nr.getLabel(ix), false);
                if (dontKnowWhyUnselected) break;
            }
            for (final Iterator it = nr.ports(); it.hasNext(); ) {
                setPortSelected((Port) it.next(), false);
                if (dontKnowWhyUnselected) break;
            }
            nc.next();
        } while (!dontKnowWhyUnselected);
        EdgeCursor ec = edges();
        do {
            if (!ec.ok() || dontKnowWhyUnselected) break;
            final Edge edge = ec.edge();
            setEdgeSelected(edge, false);
            final EdgeRealizer er = getEdgeRealizer(edge);

            for (int ix = 0, total = er.labelCount(); ix < total; ix++) {
                setLabelSelected(er.getLabel(ix), false);
                if (dontKnowWhyUnselected) break;
            }
            for (BendCursor it = er.bends(); it.ok(); it.next()) {
                setBendSelected(it.bend(), false);
                if (dontKnowWhyUnselected) break;
            }
            ec.next();
        } while (!dontKnowWhyUnselected);
        firePostEvent();
    }

    public void unselectNodes() {
        final boolean dontKnowWhyDeselected = NodeRealizer.abort;
        firePreEvent();
        NodeCursor nc = nodes();
        do {
            if (!nc.ok() || dontKnowWhyDeselected) break;
            setNodeSelected(nc.node(), false);
            nc.next();
        } while (!dontKnowWhyDeselected);
        firePostEvent();
    }

    public void unselectEdges() {
        final boolean dontKnowWhyDeselected = NodeRealizer.abort;
        firePreEvent();
        EdgeCursor ec = edges();
        do {
            if (!ec.ok() || dontKnowWhyDeselected) break;
            setEdgeSelected(ec.edge(), false);
            ec.next();
        } while (!dontKnowWhyDeselected);
        firePostEvent();
    }

    public void unselectBends() {
        final boolean dontKnowWhyDeselected = NodeRealizer.abort;
        firePreEvent();
        for (BendCursor it = getBendCursor(); it.ok(); it.next()) {
            setBendSelected(it.bend(), false);
            if (dontKnowWhyDeselected) break;
            if (dontKnowWhyDeselected) break;
        }
        firePostEvent();
    }

    public void unselectPorts() {
        final boolean dontKnowWhyDeselected = NodeRealizer.abort;
        firePreEvent();
        NodeCursor nc = nodes();
        do {
            if (!nc.ok() || dontKnowWhyDeselected) break;
            final NodeRealizer nr = getNodeRealizer(nc.node());

            for (final Iterator it = nr.ports(); it.hasNext(); ) {
                setPortSelected((Port) it.next(), false);
                if (dontKnowWhyDeselected) break;
            }
            nc.next();
        } while (!dontKnowWhyDeselected);
        firePostEvent();
    }

    public void unselectLabels() {
        final boolean dontKnowWhyDeselected = NodeRealizer.abort;
        firePreEvent();
        NodeCursor nc = nodes();
        do {
            if (!nc.ok() || dontKnowWhyDeselected) break;
            final NodeRealizer nr = getNodeRealizer(nc.node());

            for (int ix = 0, total = nr.labelCount(); ix < total; ix++) {
                setLabelSelected(nr.getLabel(ix), false);
                if (dontKnowWhyDeselected) break;
            }
            nc.next();
        } while (!dontKnowWhyDeselected);
        EdgeCursor ec = edges();
        do {
            if (!ec.ok() || dontKnowWhyDeselected) break;
            final EdgeRealizer er = getEdgeRealizer(ec.edge());

            for (int ix = 0, total = er.labelCount(); ix < total; ix++) {
                setLabelSelected(er.getLabel(ix), false);
                if (dontKnowWhyDeselected) break;
            }
            ec.next();
        } while (!dontKnowWhyDeselected);
        firePostEvent();
    }

    /**
     * Moves the nodes of the given cursor by the given offset.
     */
    public void moveNodes(final NodeCursor nc, final double dx, final double dy) {
        final boolean dontKnowWhyButNeeded = NodeRealizer.abort;
        // The cursor is rewound first, so a partly consumed cursor still moves every node it
        // holds. It is left exhausted afterwards.
        nc.toFirst();
        while (nc.ok()) {
            getNodeRealizer(nc.node()).moveBy(dx, dy);
            nc.next();
            if (dontKnowWhyButNeeded) break;
        }
    }

    /**
     * Moves the bends of the given cursor by the given offset.
     */
    public void moveBends(final BendCursor bc, final double dx, final double dy) {
        final boolean dontKnowWhyButNeeded = NodeRealizer.abort;
        // The cursor is rewound first, as in moveNodes.
        bc.toFirst();
        while (bc.ok()) {
            bc.bend().moveBy(dx, dy);
            bc.next();
            if (dontKnowWhyButNeeded) break;
        }
    }

    /**
     * Deletes all selected items including {@link EdgeLabel}s,
     * {@link NodeLabel}s and {@link Bend}s depending on their parent's
     * selection state.
     */
    public void deleteSelection() {
        final boolean dontKnowWhyDeleted = NodeRealizer.abort;
        // Start transaction.
        final boolean hadTransaction = hasListeners();
        if (hadTransaction) firePreEvent();
        try {
            block10:
            {
                // First we delete all selected bends and labels of remaining edges.
                for (EdgeCursor ec = edges(); ec.ok(); ) {
                    final Edge edge = ec.edge();
                    final EdgeRealizer er = getEdgeRealizer(edge);

                    // This first pass only detects whether something must be removed, so edges
                    // with nothing selected cause no change notification.
                    boolean needsDeletion = false;
                    for (BendCursor bc = er.bends(); bc.ok(); bc.next()) {
                        if (isBendSelected(bc.bend())) {
                            needsDeletion = true;
                            break;
                        }
                        if (dontKnowWhyDeleted) break;
                        if (dontKnowWhyDeleted) break;
                    }

                    // Check whether a label is selected.
                    if (er.labelCount() > 0) {
                        for (int ix = 0, total = er.labelCount(); ix < total; ix++) {
                            if (isLabelSelected(er.getLabel(ix))) {
                                needsDeletion = true;
                                break;
                            }
                            if (dontKnowWhyDeleted) break;
                        }
                    }

                    // Delete selected bends and labels
                    if (needsDeletion) {
                        // The change listener is told about the edge before any bend or label is
                        // removed. It receives a one-edge list.
                        final EdgeList cachedEdge = new EdgeList(edge);
                        fireEdgesChanged(cachedEdge.edges());

                        final EdgeRealizer cachedER = getEdgeRealizer(edge);

                        for (BendCursor bc = cachedER.bends(); bc.ok(); bc.next()) {
                            final Bend bend = bc.bend();
                            if (isBendSelected(bend)) {
                                cachedER.removeBend(bend);
                            }
                            if (dontKnowWhyDeleted) break;
                            if (dontKnowWhyDeleted) break;
                        }

                        // Labels are removed from the highest index down, so removing one never
                        // shifts an index still to be visited. For example, with labels 0 to 3 and
                        // labels 1 and 3 selected, 3 is removed first and then 1, and index 1
                        // still names the same label.
                        for (int ic = cachedER.labelCount(); ic-- > 0; ) {
                            if (isLabelSelected(cachedER.getLabel(ic))) {
                                cachedER.removeLabel(ic);
                            }
                            if (dontKnowWhyDeleted) break;
                        }
                    }

                    // A selected edge is removed as a whole after its selected parts were pruned.
                    // Its unselected bends and labels go with it.
                    if ((isEdgeSelected(edge))) {
                        removeEdge(edge);
                    }
                    // The cursor is advanced only after removeEdge(edge), so the edge cursor has
                    // to stay usable when its current edge is removed.
                    ec.next();
                    // Leaving block10 ends both passes at once, and the node pass is skipped. The
                    // finally block still runs.
                    if (dontKnowWhyDeleted) break block10;
                }
                // Secondly we delete all selected ports and labels of remaining nodes.
                for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
                    final Node node = nc.node();
                    final NodeRealizer nr = getNodeRealizer(node);

                    boolean needsDeletion = false;
                    for (final Iterator pc = nr.ports(); pc.hasNext(); ) {
                        if (isPortSelected((Port) pc.next())) {
                            needsDeletion = true;
                            break;
                        }
                        if (dontKnowWhyDeleted) break;
                        if (dontKnowWhyDeleted) break;
                    }

                    // Check whether a label is selected.
                    if (nr.labelCount() > 0) {
                        for (int ix = 0, total = nr.labelCount(); ix < total; ix++) {
                            if (isLabelSelected(nr.getLabel(ix))) {
                                needsDeletion = true;
                                break;
                            }
                            if (dontKnowWhyDeleted) break;
                        }
                    }

                    // Delete selected ports and labels
                    if (needsDeletion) {
                        // The change listener is told about the node before any port or label is
                        // removed.
                        final NodeList cachedNode = new NodeList(node);
                        fireNodesChanged(cachedNode.nodes());

                        final NodeRealizer cachedNR = getNodeRealizer(node);

                        // Ports are removed from the highest index down for the same reason as the
                        // edge labels: a removal only shifts indexes that have already been
                        // checked.
                        for (int ic = cachedNR.portCount(); ic-- > 0; ) {
                            if (isPortSelected(cachedNR.getPort(ic))) {
                                cachedNR.removePort(ic);
                            }
                            if (dontKnowWhyDeleted) break;
                        }

                        // Same descending order as the ports above, so label indexes stay valid
                        // while labels are removed.
                        for (int ic = cachedNR.labelCount(); ic-- > 0; ) {
                            if (isLabelSelected(cachedNR.getLabel(ic))) {
                                cachedNR.removeLabel(ic);
                            }
                            if (dontKnowWhyDeleted) break;
                        }
                    }

                    // A selected node is removed after its selected ports and labels were pruned.
                    if (isNodeSelected(node)) {
                        removeNode(node);
                    }

                    if (dontKnowWhyDeleted) break block10;
                }
            }
        } finally {
            // End transaction if it was started by this method.
            if (hadTransaction) firePostEvent();
        }
    }

    public void setBounds(final Rectangle r) {
        setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /**
     * The graph's geometry is not changed here. Nodes inside the box are passed to
     * EventDispatch.handleNodeInBox, and bends inside the box are selected. Nothing outside the
     * box is unselected.
     */
    public void setBounds(final double x, final double y, final double width, final double height) {
        final boolean dontKnowWhyLeak = NodeRealizer.abort;
        NodeCursor nc = nodes();
        // The loop ends when the cursor is exhausted, or at once if the flag read above is true.
        while (!(!nc.ok() || dontKnowWhyLeak)) {
            final Node node = nc.node();
            final NodeRealizer nr = getNodeRealizer(node);
            if (nr.isInBox(x, y, width, height))
                EventDispatch.handleNodeInBox(this, node);
            if (dontKnowWhyLeak) break;
            nc.next();
        }

        for (BendCursor bc = getBendCursor(); bc.ok(); bc.next()) {
            final Bend bend = bc.bend();
            // check if the bend is embedded in the current box
            if (bend.isInBox(x, y, width, height)) {
                setBendSelected(bend, true);
            }
            if (dontKnowWhyLeak) break;
            if (dontKnowWhyLeak) break;
        }
    }

    /**
     * Creates a <code>NodeCreator</code> for this graph.
     */
    public NodeCreator createNodeCreator(final double x, final double y,
                                         final boolean resizable) {
        return new NodeCreator(this, x, y, resizable,
                0,
                1,
                2,
                3,
                4,
                6,
                5
        );
    }

    /**
     * Creates a <code>NodeCreator</code> for this graph.
     * The new nodes may be resized.
     */
    public NodeCreator createNodeCreator(final double x, final double y) {
        return createNodeCreator(x, y, true);
    }

    /**
     * Sets the label of the given {@link Node}
     */
    public void setNodeLabel(final Node n, final String label) {
        getNodeRealizer(n).setLabelText(label);
    }

    /**
     * Returns the label of the given {@link Node}
     */
    public String getNodeLabel(final Node n) {
        return getNodeRealizer(n).getLabelText();
    }

    /**
     * Sets the label of the given {@link Edge}
     */
    public void setEdgeLabel(final Edge n, final String label) {
        getEdgeRealizer(n).setLabelText(label);
    }

    /**
     * Returns the label of the given {@link Edge}
     */
    public String getEdgeLabel(final Edge n) {
        return getEdgeRealizer(n).getLabelText();
    }

    /**
     * Sets selection state of the given {@link Edge}
     */
    public void setEdgeSelected(final Edge e, final boolean selected) {
        getEdgeRealizer(e).setSelected(selected);
    }

    /**
     * Set the selected flag on a label to specified
     * boolean.
     */
    public void setLabelSelected(final Label label, final boolean selected) {
        label.setSelected(selected);
    }

    /**
     * Set the selected flag on a bend to the given state.
     */
    public void setBendSelected(final Bend b, final boolean selected) {
        b.setSelected(selected);
    }

    /**
     * Set the selected flag on a port to the given state.
     */
    public void setPortSelected(final Port p, final boolean selected) {
        p.setSelected(selected);
    }

    /**
     * Sets the selection state of the given {@link Edge}s.
     *
     * @param e        the given edges.
     * @param selected the given state.
     */
    public void setEdgesSelected(final EdgeCursor e, final boolean selected) {
        final boolean dontKnowWhyCanceled = NodeRealizer.abort;
        // An empty cursor returns without firing any event. Otherwise the cursor is consumed, not
        // rewound.
        if (!e.ok()) return;
        firePreEvent();
        while (e.ok()) {
            setEdgeSelected(e.edge(), selected);
            e.next();
            if (dontKnowWhyCanceled) return;
        }
        firePostEvent();
    }

    /**
     * Select the given node.
     */
    public void setNodeSelected(final Node n, final boolean selected) {
        getNodeRealizer(n).setSelected(selected);
    }

    /**
     * Select the given nodes.
     */
    public void setNodesSelected(final NodeCursor nodeCursor, final boolean selected) {
        final boolean dontKnowWhyCanceled = NodeRealizer.abort;
        // An empty cursor fires no pre or post event.
        if (!nodeCursor.ok()) return;
        firePreEvent();
        while (nodeCursor.ok()) {
            setNodeSelected(nodeCursor.node(), selected);
            nodeCursor.next();
            if (dontKnowWhyCanceled) return;
            if (dontKnowWhyCanceled) return;
        }
        firePostEvent();
    }

    public void setBendsSelected(final BendCursor it, final boolean selected) {
        final boolean dontKnowWhyCanceled = NodeRealizer.abort;
        if (!it.ok()) return;
        firePreEvent();
        for (; it.ok(); it.next()) {
            setBendSelected(it.bend(), selected);
            if (dontKnowWhyCanceled) return;
            if (dontKnowWhyCanceled) return;
        }
        firePostEvent();
    }

    /**
     * Select the bends of the given edge.
     */
    public void setEdgeBendsSelected(final Edge e, final boolean selected) {
        setBendsSelected(getEdgeRealizer(e).bends(), selected);
    }

    /**
     * Select the bends of the given edges.
     */
    public void setEdgeBendsSelected(final EdgeCursor edgeCursor, final boolean selected) {
        final boolean dontKnowWhyCanceled = NodeRealizer.abort;
        if (!edgeCursor.ok()) return;
        firePreEvent();
        for (; edgeCursor.ok(); edgeCursor.next()) {
            setEdgeBendsSelected(edgeCursor.edge(), selected);
            if (dontKnowWhyCanceled) return;
            if (dontKnowWhyCanceled) return;
        }
        firePostEvent();
    }

    /**
     * Sets the selection state of all nodes and bends of the graph.
     */
    public void setAllSelected(final boolean selected) {
        // The outer pre/post pair encloses the pairs fired inside the two calls. Only nodes and
        // bends are changed; edges, labels and ports keep their state.
        firePreEvent();
        setNodesSelected(nodes(), selected);
        setEdgeBendsSelected(edges(), selected);
        firePostEvent();
    }

    public boolean isEdgeSelected(final Edge e) {
        return getEdgeRealizer(e).isSelected();
    }

    /**
     * Returns whether or not the specified label is selected.
     *
     * @param label The given label.
     * @return Returns whether or not the specified label is selected.
     */
    public boolean isLabelSelected(final Label label) {
        return label.isSelected();
    }

    public boolean isBendSelected(final Bend b) {
        return b.isSelected();
    }

    public boolean isPortSelected(final Port p) {
        return p.isSelected();
    }

    public boolean isNodeSelected(final Node n) {
        return getNodeRealizer(n).isSelected();
    }

    /**
     * Returns the x-coordinate of the upper left corner in world space.
     */
    public double getNodeX(final Node node) {
        return getNodeRealizer(node).getX();
    }

    /**
     * Returns the y-coordinate of the upper left corner in world space.
     */
    public double getNodeY(final Node node) {
        return getNodeRealizer(node).getY();
    }

    /**
     * Returns the width in world space.
     */
    public double getNodeWidth(final Node node) {
        return getNodeRealizer(node).getWidth();
    }

    /**
     * Returns the height in world space.
     */
    public double getNodeHeight(final Node node) {
        return getNodeRealizer(node).getHeight();
    }

    /**
     * Returns the x-coordinate of the center in world space.
     */
    public double getNodeCenterX(final Node node) {
        return getNodeRealizer(node).getCenterX();
    }

    /**
     * Returns the y-coordinate of the center in world space.
     */
    public double getNodeCenterY(final Node node) {
        return getNodeRealizer(node).getCenterY();
    }

    /**
     * Sets new location for the node in world space.
     */
    public void setNodeLocation(final Node node, final double x, final double y) {
        getNodeRealizer(node).setLocation(x, y);
    }

    /**
     * Sets size (width and height) of the node in world space.
     */
    public void setNodeSize(final Node node, final double w, final double h) {
        getNodeRealizer(node).setSize(w, h);
    }

    /**
     * Sets center position of the node in world space.
     */
    public void setNodeCenter(final Node node, final double x, final double y) {
        getNodeRealizer(node).setCenter(x, y);
    }

    //
    // Url specific methods
    //

    /**
     * Sets the url of the graph.
     */
    public void setUrl(final URL u) {
        // The old value is read before assignment. The event is fired even when the URL does not
        // change.
        final URL old = getUrl();
        url = u;
        firePropertyChange(this,
                "URL",
                old,
                u);
    }

    /**
     * Returns the url associated with this graph.
     */
    public URL getUrl() {
        return url;
    }

    //
    //	View specific methods
    //

    /**
     * Adds a view listener.
     * Only objects implementing the <code>ViewListener</code> can be
     * added.
     */
    public void addViewListener(final ViewListener vl) {
        viewListeners.append(vl);
    }

    /**
     * Returns an iterator over all assigned <code>ViewListener</code>s
     */
    public ListCursor getViewListeners() {
        return viewListeners.cursor();
    }

    /**
     * Removes a <code>ViewListener</code>.
     */
    public void removeViewListener(final ViewListener vl) {
        viewListeners.remove(vl);
    }

    //
    //	InputMode specific methods
    //

    /**
     * Returns an iterator over all modes which are registered to this graph.
     */
    public ListCursor getModes() {
        return modes.cursor();
    }

    /**
     * Returns the current mode of this <code>Graph2D</code>.
     *
     * @return Returns the current mode of this <code>Graph2D</code>.
     */
    public InputMode getCurrentMode() {
        // An explicitly set mode takes priority. Otherwise the first registered mode is used, and
        // null is returned when none is registered.
        if (currentMode != null) {
            return currentMode;
        }
        // The mode is not explicitly set,
        // so the first registered mode is returned.
        if (modes.size() > 0) {
            return (InputMode) modes.first();
        }
        return null;
    }

    /**
     * Set the current mode of this <code>Graph2D</code>.
     *
     * @param mode The new current mode.
     */
    public void setCurrentMode(final InputMode mode) {
        currentMode = mode;
    }

    /**
     * Adds an mode. Only objects implementing the <code>InputMode</code> can be
     * added.
     */
    public void addMode(final InputMode mode) {
        modes.append(mode);
    }

    /**
     * Removes a mode. If it is the current mode, the current mode is reset.
     */
    public void removeMode(final InputMode mode) {
        // The comparison uses getCurrentMode(), so removing the first registered mode while no
        // mode was set also clears currentMode. After removal the next registered mode becomes the
        // fallback.
        if (getCurrentMode() == mode) {
            setCurrentMode((InputMode) null);
        }
        modes.remove(mode);
    }

    /**
     * Method calls the {@link InputMode#initialize()} method of all
     * elements in the internal "modes" list.
     *
     * @see InputMode#initialize()
     */
    public void initializeModes() {
        final boolean dontKnowWhyInputed = NodeRealizer.abort;
        // Modes are initialized in registration order.
        ListCursor it = modes.cursor();
        while (it.ok()) {
            ((InputMode) it.current()).initialize();
            it.next();
            if (dontKnowWhyInputed) break;
        }
    }


    /**
     * Method calls the {@link InputMode#update(double, double, double, double)}
     * method of all elements in the internal "modes" list.
     *
     * @see InputMode#update(double, double, double, double)
     */
    public void updateModes(final double wc, final double hc, final double w, final double h) {
        final boolean dontKnowWhyInputed = NodeRealizer.abort;
        ListCursor it = modes.cursor();
        while (it.ok()) {
            ((InputMode) it.current()).update(wc, hc, w, h);
            it.next();
            if (dontKnowWhyInputed) break;
        }
    }


    /**
     * Cancels the current mode if it is an <tt>EditMode</tt>.
     */
    public void cancelCurrentMode() {
        if (getCurrentMode() instanceof EditMode) {
            final EditMode em = (EditMode) getCurrentMode();
            em.cancelEditing();
        }
    }

    //
    //  ChangeManager specific
    //

    /**
     * Sets a ChangeListener which will be informed
     * when something about the graph changes.
     */
    public void setChangeListener(final ChangeListener cl) {
        // Setting a listener replaces any earlier one, and null turns notification off.
        changeListener = cl;
    }

    /**
     * Returns the currently set ChangeListener
     */
    public ChangeListener getChangeListener() {
        return changeListener;
    }


    /**
     * Tells the change manager that all contents changed
     * by firing a nodesChanged and a edgesChanged event.
     * This is done between {@link Graph#firePreEvent()}
     * and {@link Graph#firePostEvent()}.
     *
     * @see #fireEdgesChanged(EdgeCursor)
     * @see #fireNodesChanged(NodeCursor)
     */
    public void notifyAllChanged() {
        firePreEvent();
        fireNodesChanged(nodes());
        fireEdgesChanged(edges());
        firePostEvent();
    }

    /**
     * @see ChangeListener#edgesChanged(Graph2D, EdgeCursor)
     */
    public void fireEdgesChanged(final EdgeCursor edgeCursor) {
        // Only one change listener is held. Without one, this call does nothing.
        if (changeListener != null) {
            changeListener.edgesChanged(this, edgeCursor);
        }
    }

    /**
     * @see ChangeListener#nodesChanged(Graph2D, NodeCursor)
     */
    public void fireNodesChanged(final NodeCursor nodeCursor) {
        if (changeListener != null) {
            changeListener.nodesChanged(this, nodeCursor);
        }
    }

    /**
     * Notifies all {@link SelectionListener SelectionListeners} of a selection
     * event. All listener instances will be informed by an invocation of the
     * {@link SelectionListener#onGraph2DSelectionEvent(SelectionEvent)} method.
     *
     * @param what The object that leads to the selection event.
     */
    public void fireSelectionEvent(final Object what) {
        final boolean dontKnowWhyTheFuckThisCodeWorks = NodeRealizer.abort;
        if (!selectionListeners.isEmpty()) {
            final SelectionEvent e = new SelectionEvent(this, what);
            // Listeners are copied to an array, so a listener may add or remove listeners during
            // notification. All listeners receive the same event instance.
            final SelectionListener[] listeners = new SelectionListener[selectionListeners.size()];
            selectionListeners.toArray(listeners);
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].onGraph2DSelectionEvent(e);
                if (dontKnowWhyTheFuckThisCodeWorks) break;
            }
        }
    }

    /**
     * Adds the specified {@link SelectionListener}.
     *
     * @param listener <code>SelectionListener</code> is to be informed about selection event.
     */
    public void addSelectionListener(final SelectionListener listener) {
        selectionListeners.add(listener);
    }

    /**
     * Removes the specified {@link SelectionListener}.
     *
     * @param listener <code>SelectionListener</code> no more to be informed about selection event.
     */
    public void removeSelectionListener(final SelectionListener listener) {
        selectionListeners.remove(listener);
    }

    /**
     * Returns an {@link Iterator} of {@link SelectionListener SelectionListeners}.
     */
    public Iterator getSelectionListeners() {
        return selectionListeners.iterator();
    }

    //
    // GraphEvent support
    //

    /**
     * Adds the specified {@link GraphListener}.
     *
     * @param listener <code>GraphListener</code> is to be informed about graph related events.
     */
    public void addEventListener(final GraphListener listener) {
        eventListeners.add(listener);
    }

    /**
     * Removes the specified {@link GraphListener}.
     *
     * @param listener <code>GraphListener</code> no more to be informed about graph related events.
     */
    public void removeEventListener(final GraphListener listener) {
        eventListeners.remove(listener);
    }

    /**
     * Returns an {@link Iterator} of {@link GraphListener GraphListeners}.
     */
    public Iterator getEventListeners() {
        return eventListeners.iterator();
    }

    /*
     *	Helper method called to signal a change of any property.
     */
    public void firePropertyChange(final Object what, final String propertyName,
                                   final Object oldValue, final Object newValue) {
        // No event is built when there are no listeners.
        if (!eventListeners.isEmpty()) {
            final GraphEvent e = new GraphEvent(this, what, propertyName, oldValue, newValue);
            // Copy listeners to array object to avoid ConcurrentModificationException.
            final GraphListener[] listeners = new GraphListener[eventListeners.size()];
            eventListeners.toArray(listeners);
            for (int i = 0; i < listeners.length; i++) {
                // Notify all listeners.
                listeners[i].onGraph2DEvent(e);
            }
        }
    }

    static {
        NodeRegistry nodeRegistry =
                NodeRegistry.lookup(-6637729707291737554L, 1573857723305620060L, null);
        // This is the only assignment of seed.
        seed = nodeRegistry.derive(72387328171319L);
    }

    protected LayoutCursor createCursor() {
        return new GraphCursor(this, null);
    }
}
