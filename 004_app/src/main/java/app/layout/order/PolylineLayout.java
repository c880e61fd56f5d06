/*
 * Assigns coordinates to nodes that are already split into ordered layers, then shifts nodes
 * sideways toward their neighbours. assignCoordinates copies the layers and records each node's
 * slot in layerIndex. placeNodes stacks the layers vertically and centres them. optimizeLayout
 * then runs top-down and bottom-up sweeps that merge overlapping nodes into groups and hand each
 * group a shift limited by the gap to its neighbour, until computeCost stops falling. optimize
 * finally moves single nodes and adapts per-node step sizes. All per-node arrays are indexed by
 * node.index() and are created by assignCoordinates, so that method must run before the others.
 */
package app.layout.order;

import app.base.ListCursor;
import app.base.ObjectList;
import app.geom.Point;
import app.graph.DataProvider;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.table.KeyValue;
import app.util.ObjectNames;

public class PolylineLayout extends AbstractLayoutStage {
    /**
     * Upper bound on the sweep pairs optimizeLayout runs.
     */
    int maxPasses = 5;
    /**
     * Number of adjustStepSizes rounds that optimize runs.
     */
    int iterations = 10;
    /**
     * layers[i][j] is the j-th node of layer i, in the order of the lists passed to
     * assignCoordinates.
     */
    Node[][] layers;
    ObjectList nodeList;
    /**
     * Mean horizontal distance from each node's centre to its predecessors' or successors'
     * centres, written by the barycenter methods.
     */
    double[] offsets;
    /**
     * Slot of each node within its layer; it is used to find the left and right neighbours in
     * layers.
     */
    int[] layerIndex;
    /**
     * Group that currently holds each node. buildNodeList rebuilds it for each layer and
     * mergeWithNext redirects it.
     */
    EdgeGroup[] nodeWrappers;
    /**
     * Shift applied to each node in the previous adjustStepSizes round; a sign change against the
     * new shift shrinks the step.
     */
    double[] lastDeltas;
    /**
     * Per-node step, kept within 0..100 by adjustStepSizes.
     */
    int[] stepSizes;
    int maxStep;
    int minStep;
    /**
     * Fraction by which a step grows or shrinks, so with 0.5 a step of 50 becomes 75 or 25.
     */
    double swingFactor;
    static final boolean debug = false;
    private static final long seedKey =
            KeyValue.createPair(-3361633121660634259L, -290874284816488137L, null).mix(86854086496255L);

    /**
     * Entry point: indexes the given layers, places them, then runs the sweep phase followed by
     * the step-size phase.
     */
    protected void assignCoordinates(NodeList[] lists, DataProvider layerData) {
        long key = seedKey ^ 0x54077002ec5eL;
        int st = LayoutFlags.state;
        ObjectNames.register(this, "Polyline Drawer");
        // Every per-node array is sized by graph.nodeCount(), so each node.index() must be below
        // that count.
        layers = new Node[lists.length][];
        layerIndex = new int[graph.nodeCount()];
        offsets = new double[graph.nodeCount()];
        nodeWrappers = new EdgeGroup[graph.nodeCount()];
        lastDeltas = new double[graph.nodeCount()];
        stepSizes = new int[graph.nodeCount()];

        // Fills layers[i] and layerIndex from each list; a non-zero LayoutFlags.state returns
        // before any placement runs.
        for (int i = 0; i < lists.length; i++) {
            ObjectList row = lists[i];
            layers[i] = new Node[row.size()];
            int j = 0;
            if (st != 0) return;
            ListCursor it = row.cursor();
            while (it.hasNext()) {
                Node node = (Node) it.current();
                layerIndex[node.index()] = j;
                layers[i][j] = node;
                it.advance();
                j++;
                if (st != 0) break;
            }
            if (st != 0) break;
        }

        placeNodes();
        optimizeLayout();
        optimize();
    }

    /**
     * The first pass measures each layer: its width is the sum of its node widths plus nodeSpacing
     * between neighbours, and its height is its tallest node.
     */
    void placeNodes() {
        int st = LayoutFlags.state;
        double[] widths = new double[layers.length];
        double[] heights = new double[layers.length];
        double maxWidth = 0;

        int i = 0;
        double vertical = 0;
        while (true) {
            if (i >= layers.length) {
                vertical = 0;
                break;
            }
            double w = 0;
            double h = 0;
            if (st != 0) break;
            Node[] row = layers[i];
            int j = 0;
            while (true) {
                if (j >= row.length) {
                    // Only gaps between nodes count, so widths 30 and 50 with nodeSpacing 10 give
                    // 30 + 50 + 1 * 10 = 90.
                    w = w + (row.length - 1) * nodeSpacing;
                    maxWidth = Math.max(maxWidth, w);
                    heights[i] = h;
                    widths[i] = w;
                    i++;
                    break;
                }
                w += graph.getWidth(row[j]);
                h = Math.max(h, graph.getHeight(row[j]));
                j++;
                if (st != 0) break;
            }
            if (st != 0) break;
        }

        // center every layer horizontally and every node vertically within its layer
        i = 0;
        while (true) {
            if (i >= layers.length) return;
            // Example: maxWidth 200 and layer width 90 give a left edge of 55, which centres the
            // layer.
            double horizontal = (maxWidth - widths[i]) / 2;
            Node[] row = layers[i];
            int j = 0;
            while (true) {
                if (j >= row.length) {
                    // The next layer starts below this layer's tallest node plus layerSpacing.
                    vertical += heights[i] + layerSpacing;
                    i++;
                    break;
                }
                Node node = row[j];
                // A node 20 high in a layer 40 high sits 10 below the layer's top.
                double y = vertical + (heights[i] - graph.getHeight(node)) / 2;
                graph.setLocation(node, new Point(horizontal, y));
                horizontal += graph.getWidth(node) + nodeSpacing;
                j++;
                if (st != 0) break;
            }
            if (st != 0) break;
        }
    }

    /**
     * Runs sweep pairs while the cost strictly decreases, at most maxPasses times. Example: costs
     * 12, 9, 9 run two passes and stop because 9 >= 9.
     */
    void optimizeLayout() {
        int st = LayoutFlags.state;
        double prev = Double.MAX_VALUE;
        double curr = computeCost();

        // Makes sure the first pass runs even when the initial cost is not below Double.MAX_VALUE,
        // since the loop exits once curr >= prev.
        if (curr >= prev) prev = curr + 1;

        int i = 0;
        while (true) {
            if (i >= maxPasses || curr >= prev) return;
            prev = curr;
            sweepForward();
            sweepBackward();
            curr = computeCost();

            i++;
            if (st != 0) return;
        }
    }

    // Sum over all nodes of the absolute summed offset to their neighbours.
    double computeCost() {
        int st = LayoutFlags.state;
        double total = 0;
        NodeCursor nc = graph.nodes();
        while (nc.hasNext()) {
            Node node = nc.current();
            double nodeX = graph.getCenterX(node);
            double lDelta = 0;
            double rDelta = 0;
            if (st != 0) return 0;
            NodeCursor pcn = node.predecessors();
            while (true) {
                // One cursor variable serves both sums: once the predecessors are used up it
                // switches to the successors.
                if (!pcn.hasNext()) {
                    pcn = node.successors();
                    break;
                }
                lDelta += graph.getCenterX(pcn.current()) - nodeX;
                pcn.advance();
                if (st != 0) break;
            }
            while (true) {
                if (!pcn.hasNext()) {
                    // Both sums are added before the absolute value is taken, so opposite pulls
                    // cancel: -5 and +5 cost 0.
                    total += Math.abs(lDelta + rDelta);
                    nc.advance();
                    break;
                }
                rDelta += graph.getCenterX(pcn.current()) - nodeX;
                pcn.advance();
                if (st != 0) break;
            }
            if (st != 0) break;
        }
        return total;
    }

    /**
     * Top-down pass starting at the second layer. It computes offsets toward predecessors, starts
     * each node in its own group, merges groups until none change, then adjusts positions.
     */
    void sweepForward() {
        int st = LayoutFlags.state;
        int i = 1;
        outer:
        while (true) {
            if (i >= layers.length) return;
            Node[] layer = layers[i];
            computeUpBarycenters(layer);
            buildNodeList(layer);

            // repeat merge passes over the same groups until nothing merges any more
            while (true) {
                boolean changed = false;
                ListCursor it = nodeList.cursor();
                while (it.hasNext()) {
                    EdgeGroup group = (EdgeGroup) it.current();
                    boolean merged = mergeWithNext(group, layer);
                    if (st != 0) return;
                    if (merged) changed = true;
                    it.advance();
                }
                // Another pass is needed because a grown group may now overlap the group after it.
                if (changed) continue;
                adjustPositions(layer);
                i++;
                continue outer;
            }
        }
    }

    /**
     * Mirrors sweepForward from the second-to-last layer upward, using offsets toward successors.
     */
    void sweepBackward() {
        int st = LayoutFlags.state;
        int i = layers.length - 2;
        outer:
        while (i >= 0) {
            Node[] layer = layers[i];
            computeDownBarycenters(layer);
            buildNodeList(layer);

            // repeat merge passes over the same groups until nothing merges any more
            while (true) {
                boolean changed = false;
                ListCursor it = nodeList.cursor();
                while (it.hasNext()) {
                    EdgeGroup group = (EdgeGroup) it.current();
                    boolean merged = mergeWithNext(group, layer);
                    if (st != 0) break;
                    if (merged) changed = true;
                    it.advance();
                }
                if (changed) continue;
                adjustPositions(layer);
                i--;
                continue outer;
            }
        }
    }

    /**
     * For each group, limits meanWeight so a rightward move stops nodeSpacing short of the next
     * node and a leftward move stops nodeSpacing short of the previous node, then passes the
     * result to scale.
     */
    void adjustPositions(Node[] layer) {
        int st = LayoutFlags.state;
        ListCursor it = nodeList.cursor();
        while (it.hasNext()) {
            EdgeGroup group = (EdgeGroup) it.current();
            double mean = group.meanWeight();
            double delta = mean;

            Node first;
            if (mean >= 0) {
                Node last = (Node) group.nodes.last();
                // The layer's last node has no right neighbour, so the full mean is kept.
                if (layerIndex[last.index()] < layer.length - 1) {
                    Node next = layer[layerIndex[last.index()] + 1];
                    EdgeGroup ng = nodeWrappers[next.index()];
                    // Example: mean 30, a gap of 25 and nodeSpacing 10 give min(30, 15) = 15.
                    delta = Math.min(mean, separation(last, next) - nodeSpacing);
                }
            } else {
                first = (Node) group.nodes.first();
                if (layerIndex[first.index()] > 0) {
                    Node prev = layer[layerIndex[first.index()] - 1];
                    EdgeGroup pg = nodeWrappers[prev.index()];
                    // Example: mean -30, a gap of 12 and nodeSpacing 10 give max(-30, -2) = -2.
                    delta = Math.max(mean, -(separation(prev, first) - nodeSpacing));
                }
            }

            group.scale(delta);
            it.advance();
            if (st != 0) break;
        }
    }

    /**
     * Stores in offsets each node's mean horizontal offset to its predecessors' centres. Nodes
     * without predecessors get 0, which also avoids dividing by zero.
     */
    void computeUpBarycenters(Node[] layer) {
        int st = LayoutFlags.state;
        int i = 0;
        while (i < layer.length) {
            Node node = layer[i];
            if (node.inDegree() == 0) {
                offsets[node.index()] = 0;
            } else {
                double totalWeight = 0;
                double nodeX = graph.getCenterX(node);
                NodeCursor pcn = node.predecessors();
                while (true) {
                    if (!pcn.hasNext()) {
                        // Example: a centre of 100 with predecessors at 80 and 140 gives (-20 +
                        // 40) / 2 = 10.
                        offsets[node.index()] = totalWeight / node.inDegree();
                        break;
                    } else {
                        double neighX = graph.getCenterX(pcn.current());
                        totalWeight += neighX - nodeX;
                        pcn.advance();
                        if (st != 0) break;
                    }
                }
            }

            i++;
            if (st != 0) break;
        }
    }

    /**
     * Same as computeUpBarycenters, but it averages over successors and divides by outDegree.
     */
    void computeDownBarycenters(Node[] layer) {
        int st = LayoutFlags.state;
        int i = 0;
        while (i < layer.length) {
            Node node = layer[i];
            if (node.outDegree() == 0) {
                offsets[node.index()] = 0;
            } else {
                double totalWeight = 0;
                double nodeX = graph.getCenterX(node);
                NodeCursor pcn = node.successors();
                while (true) {
                    if (!pcn.hasNext()) {
                        offsets[node.index()] = totalWeight / node.outDegree();
                        break;
                    }
                    double neighX = graph.getCenterX(pcn.current());
                    totalWeight += neighX - nodeX;
                    pcn.advance();
                    if (st != 0) break;
                }
            }
            i++;
            if (st != 0) break;
        }
    }

    /**
     * Replaces nodeList with one single-node group per node, in layer order, and points
     * nodeWrappers at those new groups.
     */
    void buildNodeList(Node[] layer) {
        int st = LayoutFlags.state;
        nodeList = new ObjectList();
        int i = 0;
        while (i < layer.length) {
            Node node = layer[i];
            EdgeGroup group = new EdgeGroup(this, node);
            nodeWrappers[node.index()] = group;
            nodeList.append(group);
            i++;
            if (st != 0) break;
        }
    }

    // Absorbs the right-hand neighbour group when both overlap and this one pulls at least as far right.
    boolean mergeWithNext(EdgeGroup group, Node[] layer) {
        int st = LayoutFlags.state;
        boolean flag = false;
        Node tail = (Node) group.nodes.last();
        // Only the group's last node can touch the next group, so only its right neighbour is
        // checked.
        if (layerIndex[tail.index()] < layer.length - 1) {
            Node next = layer[layerIndex[tail.index()] + 1];
            EdgeGroup other = nodeWrappers[next.index()];
            // Example: a gap of 4 with nodeSpacing 10 and means 6 and 2 merges the two groups.
            if (separation(tail, next) < nodeSpacing && group.meanWeight() >= other.meanWeight()) {
                flag = true;
                ListCursor it = other.nodes.cursor();
                while (it.hasNext()) {
                    Node moved = (Node) it.current();
                    group.nodes.append(moved);
                    // Redirecting nodeWrappers keeps later lookups of the moved nodes pointing at
                    // the surviving group.
                    nodeWrappers[moved.index()] = group;
                    it.advance();
                    if (st != 0) return flag;
                }
                // The absorbed group leaves nodeList, so adjustPositions sees its nodes only
                // through group.
                nodeList.remove(other);
            }
        }
        return flag;
    }

    /**
     * Gap from u1's right edge to u2's left edge, negative when they overlap. Example: u1 at x 0
     * with width 30 and u2 at x 25 give -5.
     */
    double separation(Node u1, Node u2) {
        double leftEdge = graph.getX(u1) + graph.getWidth(u1);
        double rightEdge = graph.getX(u2);
        return rightEdge - leftEdge;
    }

    private void log(String msg) {
        System.out.println(msg);
    }

    /**
     * Second phase: resets step state, then runs iterations rounds of adjustStepSizes.
     */
    void optimize() {
        int st = LayoutFlags.state;
        initialize();

        double prev = Double.MAX_VALUE;
        double curr = computeCost();
        if (curr >= prev) {
            double bumped = curr + 1;
        }

        for (int i = 0; i < iterations; i++) {
            adjustStepSizes();
            computeCost();
            if (st != 0) break;
        }
    }

    /**
     * Sets maxStep to 50, minStep to 10 and swingFactor to 0.5, then gives every node a step of
     * maxStep and a last shift of 0.
     */
    void initialize() {
        int st = LayoutFlags.state;
        maxStep = 50;
        minStep = 10;
        swingFactor = 0.5;
        int i = graph.nodeCount() - 1;
        while (i >= 0) {
            stepSizes[i] = maxStep;
            lastDeltas[i] = 0;
            i--;
            if (st != 0) break;
        }
    }

    /**
     * Moves every node sideways by its average neighbour offset, clamped so it stays nodeSpacing
     * from the adjacent node on the side it moves toward, and records the move and a new step
     * size.
     */
    void adjustStepSizes() {
        int st = LayoutFlags.state;
        int j = 0;
        outer:
        while (true) {
            if (j >= layers.length) return;
            Node[] layer = layers[j];
            for (int k = 0; k < layer.length; k++) {
                Node u = layer[k];
                double offset = averageOffset(u);
                boolean flag = false;
                double dist = offset;
                int newStep = stepSizes[u.index()];

                // Leftward moves are limited by the left neighbour. flag becomes true only when
                // state is non-zero, which also sends the offset through the right-neighbour
                // clamp.
                if (offset < 0) {
                    if (layerIndex[u.index()] > 0) {
                        Node v = layer[layerIndex[u.index()] - 1];
                        double sep = separation(v, u);
                        dist = Math.max(offset, -(sep - nodeSpacing));
                        flag = st != 0;
                    }
                }
                if ((offset >= 0) || flag) {
                    if (layerIndex[u.index()] < layer.length - 1) {
                        Node v = layer[layerIndex[u.index()] + 1];
                        double sep = separation(u, v);
                        dist = Math.min(offset, sep - nodeSpacing);
                    }
                }

                // shrink the step when the move stalls or changes direction, grow it otherwise
                if ((dist == 0) || (dist * lastDeltas[u.index()] < 0)) {
                    // Example: with swingFactor 0.5, a step of 50 becomes 25 on a reversal or a
                    // stall and 75 otherwise; the casts truncate toward zero.
                    newStep = (int) (newStep * (1 - swingFactor));
                    if (st != 0) {
                        newStep = (int) (stepSizes[u.index()] * (1 + swingFactor));
                    }
                } else {
                    newStep = (int) (newStep * (1 + swingFactor));
                }

                // Steps are clamped to 0..100.
                if (newStep < 0) {
                    newStep = 0;
                } else if (newStep > 100) {
                    newStep = 100;
                }

                // maxStep drifts by the average step change, and integer division drops changes
                // smaller than nodeCount(). Example: a change of 25 with 10 nodes adds 2.
                maxStep += (newStep - stepSizes[u.index()]) / graph.nodeCount();
                // Only x moves, so each node keeps the y that placeNodes gave it.
                graph.setLocation(u, graph.getLocation(u).moveBy(dist, 0));
                lastDeltas[u.index()] = dist;
                stepSizes[u.index()] = newStep;

                // Goes on to the next node unless state is non-zero.
                if (st == 0) continue;
                break;
            }
            j++;
            if (st == 0) continue outer;
            break;
        }
    }

    /**
     * Mean of each neighbour's centre x minus u's centre x, or 0 for a node with no neighbours.
     * Example: a centre of 50 with neighbours at 40 and 80 gives (-10 + 30) / 2 = 10.
     */
    double averageOffset(Node u) {
        int st = LayoutFlags.state;
        double offset = 0;
        double top = graph.getCenterX(u);
        if (u.neighborCount() > 0) {
            NodeCursor ncn = u.neighbors();
            while (true) {
                if (!ncn.hasNext()) return offset / u.neighborCount();
                double bottom = graph.getCenterX(ncn.current());
                offset += bottom - top;
                ncn.advance();
                if (st != 0) break;
            }
        }
        return offset;
    }
}
