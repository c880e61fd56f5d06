package app.layout.order;

import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.Graph;
import app.base.ListCell;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.base.ObjectList;
import app.geom.Point;
import app.layout.EdgeLayout;
import app.layout.LayoutGraph;
import app.util.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Assigns the x-coordinates of the nodes in a layered drawing.
 * 
 * <p>
 * Four placements are computed. Each one aligns the nodes vertically into
 * blocks and then compacts the blocks horizontally, working on a horizontally
 * and/or vertically mirrored version of the layering. The final coordinate of
 * each node is the mean of the two middle values of the four placements, after
 * each placement has been shifted by its average coordinate.
 * </p>
 * 
 * <p>
 * A <i>block</i> is a set of vertically aligned nodes. Edges marked as type 1
 * conflicts are not used for the alignment.
 * </p>
 */
public class CoordinateAssigner extends AbstractLayoutStage {

    /** Stores the order of the nodes in their layers. */
    private int[] position;

    /**
     * Stores the index of the preceding node in the same layer, or -1 for the
     * first node of a layer.
     */
    private int[] predecessor;

    /**
     * Stores the index of the following node in the same layer, or -1 for the
     * last node of a layer.
     */
    private int[] align;

    /** Flags the edges that are marked as type 1 conflicts. */
    private boolean[] markedEdges;

    /** Stores the root node of the block of each node. */
    private int[] root;

    /**
     * Stores the next node of the block of each node. The nodes of a block
     * form a cycle.
     */
    private int[] blockNext;

    /** Stores the coordinates found by the four passes. */
    private double[][] medianCoords;

    /** Stores the shift of each class. */
    private double[] shift;

    /** Stores the sink of the class of each block root. */
    private int[] sink;

    /** Marks the blocks already visited by <code>propagateShift</code>. */
    private boolean[] placed;

    /**
     * Stores the x offset of the end point of the aligning edge at each node.
     */
    private double[] leftOffset;

    /**
     * Stores the x offset of the start point of the aligning edge at each
     * node.
     */
    private double[] rightOffset;

    /** Stores the width of each node. */
    private double[] nodeWidth;

    /**
     * Stores the horizontal gap needed between each node and the following
     * node in its layer.
     */
    private double[] separation;

    /**
     * Assigns the x-coordinates of the nodes.
     * 
     * @param layers
     *            the layers of the graph
     * @param data
     *            not used
     */
    protected void assignCoordinates(final NodeList[] layers,
        final DataProvider data) {
        LayoutGraph graph = this.graph;

        this.prepare(graph, layers);
        // initArrays must come before conflict marking because markTypeOneConflicts reads the
        // positions it fills in.
        this.initArrays(graph, layers);

        // mark type 1 conflicts
        CoordinateAssigner.markTypeOneConflicts(layers,
                Maps.createIndexEdgeMap(this.markedEdges), this.edgeMap,
                this.position);

        // first pass
        this.initNodeState(graph, this.medianCoords[0]);
        // The median search relies on the in-edge lists being ordered by source position, which
        // the sortEdges calls in initArrays and mirrorCoordinates set up.
        this.verticalAlignment(graph, layers);
        this.horizontalCompaction(graph, this.medianCoords[0], layers);
        // This must follow the compaction because it rewrites position, predecessor and align. It
        // mirrors the layering horizontally for the next pass.
        this.alignBlocks(layers);

        // second pass, on the horizontally mirrored layering
        this.initNodeState(graph, this.medianCoords[1]);
        this.verticalAlignment(graph, layers);
        this.horizontalCompaction(graph, this.medianCoords[1], layers);
        this.alignBlocks(layers);
        // This pass ran on the horizontally mirrored layering, so negating its coordinates maps
        // them back to the original left-to-right order.
        this.negate(this.medianCoords[1]);
        // This flips the layering vertically for passes three and four.
        this.mirrorCoordinates(layers);

        // third pass, on the vertically mirrored layering
        this.initNodeState(graph, this.medianCoords[2]);
        this.verticalAlignment(graph, layers);
        this.horizontalCompaction(graph, this.medianCoords[2], layers);
        this.alignBlocks(layers);

        // fourth pass, on the layering mirrored in both directions
        this.initNodeState(graph, this.medianCoords[3]);
        this.verticalAlignment(graph, layers);
        this.horizontalCompaction(graph, this.medianCoords[3], layers);
        this.alignBlocks(layers);
        this.negate(this.medianCoords[3]);
        // There are four alignBlocks calls and two mirrorCoordinates calls, so the layering ends
        // as it started and balanceMedians sees the original order.
        this.mirrorCoordinates(layers);

        // balance the four placements
        this.balanceMedians(graph);
    }

    /**
     * Negates all values in the given array.
     * 
     * @param array
     *            the array to be negated
     */
    void negate(double[] array) {

        for (int i = 0; i < array.length; ++i) {
            array[i] = -array[i];
        }
    }

    /**
     * Mirrors the layering horizontally: reverses the node order of each
     * layer, updates the per-node data, reorders the edges at each node and
     * mirrors the x offsets of the edge end points.
     * 
     * @param layers
     *            the layer hierarchy
     */
    void alignBlocks(NodeList[] layers) {

        for (int i = 0; i < layers.length; ++i) {
            // The layers are reversed first; the loop below then rebuilds the per-node arrays from
            // the new order.
            layers[i].reverse();
        }

        for (int i = 0; i < layers.length; ++i) {
            int pos = 0;
            Node prev = null;

            for (NodeCursor nc = layers[i].nodeCursor(); nc.valid(); nc.next()) {
                Node node = nc.node();
                int index = node.index();

                this.position[index] = pos++;

                this.predecessor[index] = prev != null ? prev.index() : -1;
                this.align[index] = -1;

                if (prev != null) {
                    this.align[prev.index()] = index;
                    // separation[index] still holds the gap from the old order, where this node
                    // came just before prev. It is read here, before the next iteration overwrites
                    // it.
                    this.separation[prev.index()] = this.separation[index];
                }
                prev = node;

                // reorder the in-edges relative to the last in-edge
                int deg = node.inDegree();
                // The first deg - 1 in-edges are moved relative to the original last in-edge. The
                // successor is fetched before each move because the move changes the list links.
                if (deg > 1) {
                    Edge e1 = node.lastInEdge();
                    Edge e = node.firstInEdge();
                    for (; deg > 1; --deg) {
                        Edge prev_edge = e;
                        e = e.nextInEdge();
                        this.graph.changeEdge(prev_edge, prev_edge.nextOutEdge(),
                            e1, 1, 0);
                    }
                }

                // reorder the out-edges relative to the last out-edge
                deg = node.outDegree();
                if (deg > 1) {
                    Edge e1 = node.lastOutEdge();
                    Edge e = node.firstOutEdge();
                    for (; deg > 1; --deg) {
                        Edge prev_edge = e;
                        e = e.nextOutEdge();
                        this.graph.changeEdge(prev_edge, e1,
                            prev_edge.nextInEdge(), 0, 1);
                    }
                }
            }
        }

        // mirror the x offsets of the edge end points
        for (EdgeCursor ec = this.graph.edges(); ec.valid(); ec.next()) {
            Edge e = ec.edge();
            // The end point offsets are negated so they stay on the same side of their node in the
            // mirrored layering.
            Point p = this.graph.getSourcePoint(e);
            this.graph.setSourcePoint(e, new Point(-p.getX(), p.getY()));
            Point p1 = this.graph.getTargetPoint(e);
            this.graph.setTargetPoint(e, new Point(-p1.getX(), p1.getY()));
        }
    }

    /**
     * Reverses all edges and swaps their end points, refills the layer array
     * and sorts the edges again by the node positions.
     * 
     * @param layers
     *            the node layers of the hierarchy
     */
    void mirrorCoordinates(NodeList[] layers) {
        for (EdgeCursor ec = this.graph.edges(); ec.valid(); ec.next()) {
            Edge e = ec.edge();
            // After reversal the old source point belongs to the new target, so the two points are
            // swapped to keep each offset on its node.
            this.graph.reverseEdge(e);
            Point p0 = this.graph.getSourcePoint(e);
            Point p1 = this.graph.getTargetPoint(e);
            this.graph.setTargetPoint(e, p0);
            this.graph.setSourcePoint(e, p1);
        }

        // The array is refilled from the list so the layer order is mirrored together with the
        // edge directions.
        ObjectList list = new ObjectList(layers);
        for (int i = 0; i < layers.length; ++i) {
            layers[i] = (NodeList) list.pop();
        }

        EdgeEndPositionComparator port1 = new EdgeEndPositionComparator(this.position, true);
        EdgeEndPositionComparator port2 = new EdgeEndPositionComparator(this.position, false);
        // Reversing the edges turns in-edges into out-edges, so the lists are sorted by position
        // again.
        this.graph.sortEdges(port1, port2);
    }

    /**
     * Initializes the data structures needed by the coordinate assignment
     * procedure.
     * 
     * @param graph
     *            the graph to perform coordinate assignment
     * @param Layers
     *            the node layers of the graph
     */
    protected void initArrays(final Graph graph, final NodeList[] Layers) {

        int nodeCount = graph.nodeCount();
        int edgeCount = graph.edgeCount();

        this.position = new int[nodeCount];

        this.predecessor = new int[nodeCount];

        this.align = new int[nodeCount];

        this.root = new int[nodeCount];

        this.blockNext = new int[nodeCount];

        this.sink = new int[nodeCount];

        this.nodeWidth = new double[nodeCount];
        this.separation = new double[nodeCount];

        // There is one row per pass, each indexed by node index.
        this.medianCoords = new double[4][nodeCount];

        this.shift = new double[nodeCount];

        this.leftOffset = new double[nodeCount];

        this.rightOffset = new double[nodeCount];

        this.placed = new boolean[nodeCount];

        // This is indexed by edge index. The flags stay valid for all four passes because the edge
        // set does not change.
        this.markedEdges = new boolean[edgeCount];

        // the x position is the position relative to the others in the same
        // layer.
        for (int i = 0; i < Layers.length; ++i) {
            int pos = 0;
            Node prev = null;

            for (NodeCursor nc = Layers[i].nodeCursor(); nc.valid(); nc
                .next(), ++pos) {
                Node node = nc.node();
                int index = node.index();

                this.position[index] = pos;

                this.predecessor[index] = prev != null ? prev.index() : -1;

                this.align[index] = -1;

                // determine separation
                if (prev != null) {
                    this.align[prev.index()] = index;
                    // The gap is stored on the left node of each neighboring pair. The last node
                    // of a layer gets none here.
                    this.separation[prev.index()] = gap(prev);
                }

                this.nodeWidth[index] = this.graph.getWidth(node);
                prev = node;
            }
        }

        // Sorting the edges by the positions of their end nodes lets verticalAlignment find the
        // medians by walking the lists in order.
        graph.sortEdges(new EdgeEndPositionComparator(this.position, true),
                new EdgeEndPositionComparator(this.position, false));
    }

    /**
     * Initializes the data structures needed during one pass for a given
     * coordinate array.
     * 
     * @param graph
     *            the graph to perform coordinate assignment
     * @param medianArray
     *            the actual coordinate array to initialize
     */
    protected void initNodeState(final Graph graph,
            final double[] medianArray) {

        for (NodeCursor nc = graph.nodes(); nc.valid(); nc.next()) {
            int index = nc.node().index();

            // each node is the root of its own block
            this.root[index] = index;
            this.blockNext[index] = index;

            // not placed yet
            medianArray[index] = Double.MAX_VALUE;

            this.sink[index] = index;
            // MAX_VALUE means no shift bound yet. horizontalCompaction skips it when applying
            // shifts, and propagateShift takes minima against it.
            this.shift[index] = Double.MAX_VALUE;

            this.placed[index] = false;

            this.leftOffset[index] = this.rightOffset[index] = 0;
        }
    }

    /**
     * Marks the type 1 conflicts in the graph, i.e. the in-edges of a layer
     * that cross an inner segment between two dummy nodes.
     * 
     * @param Layers
     *            the layer structure of the nodes
     * @param markedEdges
     *            the result map storing value for each edge
     * @param dummyMap
     *            a map that is non-null for dummy nodes
     * @param position
     *            the position of each node
     */
    public static void markTypeOneConflicts(final NodeList[] Layers,
        final EdgeMap markedEdges, final NodeMap dummyMap,
        final int[] position) {

        // Only layers 2 through length - 2 are checked, so the first two layers and the last layer
        // are never marked.
        for (int l = 2, lMax = Layers.length - 1; l < lMax; ++l) {
            int k0 = -1;
            int k1 = 0;
            int scanIndex = 0;

            // This second cursor trails L. It sweeps the nodes from scanIndex up to k1 each time a
            // boundary is reached.
            NodeCursor lDNC = Layers[l].nodeCursor();
            for (NodeCursor L = Layers[l].nodeCursor(); L.valid(); L.next(), k1++) {
                Node node = L.node();
                Node upperNode = null;
                boolean inc_next_layer = false;
                if (node.inDegree() == 1) {
                    upperNode = node.firstInEdge().source();
                    Object upperDummy = dummyMap.get(upperNode);
                    // inner segment between two dummy nodes
                    if (upperDummy != null && dummyMap.get(node) != null) {
                        inc_next_layer = true;
                    }
                }
                // A boundary is either the lower end of an inner segment or the end of the layer.
                if (k1 == Layers[l].size() - 1 || inc_next_layer) {
                    // At the end of the layer the upper bound is the size of the layer above, so
                    // only sources left of k0 can be marked.
                    int upper_dummy_index = inc_next_layer ? position[upperNode
                            .index()] : Layers[l - 1].size();
                    for (; scanIndex <= k1; scanIndex++) {
                        for (EdgeCursor IECIU = lDNC.node().inEdges(); IECIU
                                .valid(); IECIU.next()) {
                            int sourcePosition = position[IECIU.edge().source()
                                    .index()];
                            // Example: with k0 = 1 and an inner segment from upper position 4,
                            // in-edges of the swept nodes from upper positions 0 or 5 are marked.
                            if (sourcePosition < k0
                                    || sourcePosition > upper_dummy_index) {
                                markedEdges.setBool(IECIU.edge(), true);
                            }
                        }
                        lDNC.next();
                    }
                    // The next sweep is bounded on the left by this segment's upper end.
                    k0 = upper_dummy_index;
                }
            }
        }
    }

    /**
     * Aligns each node with one of its median upper neighbors, skipping
     * marked edges and keeping the alignments of a layer free of crossings.
     * 
     * @param graph
     *            not used, the stage's own graph is used
     * @param Layers
     *            the layers of the graph already separated from each other
     */
    public void verticalAlignment(final LayoutGraph graph,
            final NodeList[] Layers) {

        // Layer 0 has no upper neighbors, so alignment starts at layer 1.
        for (int i = 1; i < Layers.length; i++) {
            // r is the rightmost upper position already aligned in this layer. It keeps the
            // alignments of the layer from crossing each other.
            int r = -1;

            for (ListCell cell = Layers[i].firstCell(); cell != null; cell = cell
                .succ()) {
                Node u1 = (Node) cell.getInfo();
                int pos_u = u1.index();
                int deg = u1.inDegree();
                if (deg != 0) {
                    // These are the one or two median ranks. For deg 3 both are 2; for deg 4 they
                    // are 2 and 3, and only the first that qualifies is used.
                    int mP1 = (int) Math.floor((deg + 1.0) / 2.0);
                    int mP2 = (int) Math.ceil((deg + 1.0) / 2.0);
                    int m = 1;
                    Edge t1 = u1.firstInEdge();
                    while (m < mP1) {
                        m++;
                        t1 = t1.nextInEdge();
                    }
                    boolean cndFnd = false;
                    for (; m <= mP2 && !cndFnd; m++) {
                        EdgeLayout edgeLayout = this.graph.getEdgeLayout(t1);
                        int pos_w = t1.source().index();
                        // The node must still be alone in its block, the edge must not be a type 1
                        // conflict, and the upper node must lie right of r.
                        if (this.blockNext[pos_u] == u1.index()
                                && !this.markedEdges[t1.index()]
                                && r < this.position[pos_w]) {
                            r = this.position[pos_w];
                            // A block is kept as a cycle: the upper node, until now the tail,
                            // points to u1, and u1 points back to the root.
                            this.blockNext[pos_w] = u1.index();
                            this.root[pos_u] = this.root[pos_w];
                            this.blockNext[pos_u] = this.root[pos_u];
                            cndFnd = true;
                            // These offsets let the block's nodes be shifted so the aligning edge
                            // stays vertical between its actual end points.
                            this.rightOffset[pos_w] = edgeLayout.getSourcePoint()
                                    .getX();
                            this.leftOffset[pos_u] = edgeLayout.getTargetPoint()
                                    .getX();
                        }
                        t1 = t1.nextInEdge();
                    }
                }
            }
        }
    }

    /**
     * Performs the horizontal compaction: places all blocks, computes the
     * shifts of the classes and applies them.
     * 
     * @param graph
     *            the graph to perform coordinate assignment
     * @param pass
     *            the coordinate array to be filled
     * @param Layers
     *            an array of node lists
     */
    protected void horizontalCompaction(final LayoutGraph graph,
        final double[] pass, final NodeList[] Layers) {

        // place the blocks, starting with the roots in the last layer
        for (int layer_index = Layers.length - 1; layer_index >= 0; --layer_index) {
            for (ListCell cell = Layers[layer_index].firstCell(); cell != null; cell = cell
                .succ()) {
                int nodeIndex_b = ((Node) cell.getInfo()).index();
                // Only roots are placed; placeBlock may already have placed a later root as a
                // predecessor.
                if ((this.root[nodeIndex_b] == nodeIndex_b)
                        && (pass[nodeIndex_b] == Double.MAX_VALUE)) {
                    this.placeBlock(nodeIndex_b, pass);
                }
            }
        }

        // compute the class shifts, starting at the first node of each layer
        for (int layer_index = 0; layer_index < Layers.length; ++layer_index) {
            NodeCursor nc = Layers[layer_index].nodeCursor();
            // Only the first node of each layer starts a shift walk; the other blocks are reached
            // through align.
            if (nc.valid()) {
                int nodeIndex_work = Layers[layer_index].nodeCursor().node()
                        .index();
                // Only a class sink that has not been walked yet is used as a start.
                if (this.sink[this.root[nodeIndex_work]] == nodeIndex_work
                        && !this.placed[nodeIndex_work]) {
                    this.placed[nodeIndex_work] = true;
                    this.propagateShift(nodeIndex_work, pass);
                }
            }
        }

        // apply the class shifts
        for (NodeCursor nc = graph.nodes(); nc.valid(); nc.next()) {
            int nodeIndex_work = nc.node().index();
            double s_b = this.shift[this.sink[this.root[nodeIndex_work]]];
            // Classes with no shift bound keep their coordinates.
            if (s_b < Double.MAX_VALUE) {
                pass[nodeIndex_work] += s_b;
            }
        }
    }

    /**
     * Places the block with the given root relative to the blocks of the
     * preceding nodes in the layers. Uses an explicit stack instead of
     * recursion.
     * 
     * @param grp_rep
     *            the root node of the block
     * @param pass
     *            the array storing the coordinates
     */
    private void placeBlock(final int grp_rep, final double[] pass) {
        // An explicit stack is used because chains of preceding blocks can be as long as a layer.
        List stack = new ArrayList(50);
        stack.add(new NodeInfo(grp_rep));
        while (!stack.isEmpty()) {
            NodeInfo s = (NodeInfo) stack.get(stack.size() - 1);
            switch (s.kind) {
                case 0:
                    // Setting 0 here, instead of MAX_VALUE, marks the block as started, so case 2
                    // never pushes it again.
                    pass[s.index] = 0;
                    s.weight = 0;
                    s.fixed = true;
                    // count walks the block's nodes, starting at the root.
                    s.count = s.index;
                    s.kind = 1;
                //$FALL-THROUGH$
                case 1:
                    if (s.count != s.index) {
                        // weight is the x offset of the current node from the root: minus its own
                        // leftOffset and plus the rightOffset of the node above it.
                        s.weight -= this.leftOffset[s.count];
                    }

                    // only nodes with a preceding node in their layer
                    if (this.position[s.count] > 0) {
                        s.kind = 2;
                    } else {
                        s.kind = 4;
                        continue;
                    }
                //$FALL-THROUGH$
                case 2:
                    // preceding node in the layer and the root of its block
                    s.depth = this.predecessor[s.count];
                    // d is the preceding node in the layer and rank is the root of its block.
                    s.rank = this.root[s.depth];
                    // place that block first
                    if (pass[s.rank] == Double.MAX_VALUE) {
                        // This entry resumes at case 3 once the pushed block has been placed.
                        stack.add(new NodeInfo(s.rank));
                        s.kind = 3;
                        continue;
                    } else {
                        s.kind = 3;
                    }
                //$FALL-THROUGH$
                case 3:
                    int i = s.rank;
                    int c = s.index;
                    int d = s.depth;

                    // A block with no class yet joins the class of its first placed left neighbor.
                    if (this.sink[c] == c) {
                        this.sink[c] = this.sink[i];
                    }

                    // Only same-class neighbors constrain the position directly; other classes are
                    // separated later by shifts. Example: pass[d] = 10, widths 20 and 30,
                    // separation 5 and weight 4 put the root at 36, so this node lands at 40.
                    if (this.sink[c] == this.sink[i]) {
                        // minimum distance to the preceding node
                        double distance = pass[d]
                                + 0.5
                                * (this.nodeWidth[d] + this.nodeWidth[s.count])
                                + this.separation[d] - s.weight;

                        // The first constraint replaces the placeholder 0. Later ones can only
                        // push the root further right.
                        if (s.fixed) {
                            pass[c] = distance;
                            s.fixed = false;
                        } else {
                            pass[c] = Math.max(pass[c], distance);
                        }
                    }
                    s.kind = 4;
                //$FALL-THROUGH$
                case 4:
                    // The rightOffset of the node just handled adds to the weight of the next node
                    // in the block.
                    s.weight += this.rightOffset[s.count];

                    // continue with the next node of the block
                    s.count = this.blockNext[s.count];
                    if (s.count != s.index) {
                        s.kind = 1;
                        continue;
                    } else {
                        s.kind = 5;
                    }
                //$FALL-THROUGH$
                case 5:
                    int index = s.index;
                    {
                        // set the coordinates of all nodes of the block
                        double weight = 0.0;
                        // This repeats the weight arithmetic of cases 1 and 4, so every node gets
                        // the root coordinate plus its own offset. It must finish before any block
                        // to the right reads pass[d].
                        for (int c_2 = index; true;) {
                            if (c_2 != index) {
                                weight -= this.leftOffset[c_2];
                            }
                            pass[c_2] = pass[index] + weight;

                            weight += this.rightOffset[c_2];
                            c_2 = this.blockNext[c_2];
                            if (c_2 != index) {
                                continue;
                            } else {
                                break;
                            }
                        }
                    }
                    s.kind = -1;
                    stack.remove(stack.size() - 1);
                    continue;
                default:
                    stack.remove(stack.size() - 1);
                    continue;
            }
        }
    }

    /**
     * Computes the shifts of the classes neighboring the blocks reachable from
     * the given block. Helper for <code>horizontalCompaction</code>.
     * 
     * @param grp_rep
     *            the root node of the block
     * @param pass
     *            the array storing the temporary coordinates
     */
    private void propagateShift(final int grp_rep, final double[] pass) {
        // A stack of block walks is used instead of recursion.
        ArrayList blockStack = new ArrayList();
        blockStack.add(new RouteCursor(grp_rep));
        while (blockStack.size() > 0) {
            RouteCursor walk = (RouteCursor) blockStack.get(blockStack.size() - 1);
            int curr_grp_rep = walk.current;
            int start = walk.origin;
            // advance to the next node of the block
            walk.current = this.blockNext[curr_grp_rep];
            if (walk.current == start) {
                blockStack.remove(blockStack.size() - 1);
            }
            // the following node in the layer, if any
            int curr_node = this.align[curr_grp_rep];
            // align holds the following node in the layer, or -1 at the layer end.
            if (curr_node >= 0) {
                int start_block = this.sink[this.root[curr_node]];
                int end_block = this.sink[start];
                // A neighbor in another class bounds the shift of this walk's class. A neighbor in
                // the same class has its block walked in turn.
                if (start_block != end_block) {
                    double value = pass[curr_node] - pass[curr_grp_rep]
                            - this.separation[curr_grp_rep]
                            - 0.5
                            * (this.nodeWidth[curr_grp_rep] + this.nodeWidth[curr_node]);
                    double old_value = this.shift[start_block];
                    // The neighbor class's shift is added only once it is known.
                    if (old_value != Double.MAX_VALUE) {
                        value += old_value;
                    }
                    // The class takes the smallest bound found so far, starting from MAX_VALUE.
                    this.shift[end_block] = Math.min(this.shift[end_block],
                        value);
                } else {
                    // walk the block of the following node in the same manner
                    int nextNode = this.root[curr_node];

                    // The flag is set before pushing, so each block is walked at most once.
                    if (!this.placed[nextNode]) {
                        this.placed[nextNode] = true;
                        blockStack.add(new RouteCursor(nextNode));
                    }
                }
            }
        }
    }

    /**
     * Sets the final x-coordinate of each node to the mean of the two middle
     * values of its four coordinates, each shifted by the average coordinate
     * of its pass.
     * 
     * @param graph
     *            the graph to perform coordinate assignment
     */
    protected void balanceMedians(final LayoutGraph graph) {
        double min = 0.0;
        double[] offsets = new double[4];
        double[] averages = new double[4];
        int nodeIndex;

        for (NodeCursor nc = graph.nodes(); nc.valid(); nc.next()) {

            nodeIndex = nc.node().index();
            averages[0] += this.medianCoords[0][nodeIndex];
            averages[1] += this.medianCoords[1][nodeIndex];
            averages[2] += this.medianCoords[2][nodeIndex];
            averages[3] += this.medianCoords[3][nodeIndex];
        }

        // With no nodes this gives NaN, but the loop below then never runs.
        averages[0] /= (double) graph.N();
        averages[1] /= (double) graph.N();
        averages[2] /= (double) graph.N();
        averages[3] /= (double) graph.N();

        for (NodeCursor nc = graph.nodes(); nc.valid(); nc.next()) {

            Node node = nc.node();
            nodeIndex = node.index();
            Point topPoint = graph.getCenter(node);

            offsets[0] = this.medianCoords[0][nodeIndex] - averages[0];
            offsets[1] = this.medianCoords[1][nodeIndex] - averages[1];
            offsets[2] = this.medianCoords[2][nodeIndex] - averages[2];
            offsets[3] = this.medianCoords[3][nodeIndex] - averages[3];

            // offsets is refilled for each node, so sorting it in place is harmless.
            Arrays.sort(offsets);
            // Example: offsets -3, 1, 2 and 10 give (1 + 2) / 2 = 1.5, so the two outer passes
            // never decide the result.
            min = (offsets[1] + offsets[2]) / 2.0;
            graph.setCenter(node, min, topPoint.getY());
        }
    }

    /**
     * Resets the internal data structures.
     */
    @Override
    protected void reset() {
        super.reset();
        this.position = null;
        this.predecessor = null;

        this.nodeWidth = null;
        this.separation = null;

        this.align = null;
        this.markedEdges = null;
        this.root = null;
        this.blockNext = null;
        this.medianCoords = null;

        this.shift = null;

        this.sink = null;
        this.placed = null;

        this.rightOffset = null;
        this.leftOffset = null;
    }
}
