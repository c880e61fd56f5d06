// Stand-in for the graph layout library's self-loop sides of a node: per side a channel for loops that start and end
// there, and two half channels for loops that turn to the clockwise (left) or counter-clockwise (right) next side.
package app.layout.order;

import app.base.ObjectList;
import app.layout.NodeLayout;

class NodeSides {
    final ObjectList edges = new ObjectList();
    private final Channel[] sides = new Channel[4];
    private final Channel[] lefts = new Channel[4];
    private final Channel[] rights = new Channel[4];
    private final int[] corners = new int[4];
    private NodeLayout layout;

    NodeSides(NodeLayout layout) {
        for (int d = 0; d < 4; d++) {
            sides[d] = new Channel(d);
            lefts[d] = new Channel(d);
            rights[d] = new Channel(d);
        }
        setNodeLayout(layout);
    }

    void setNodeLayout(NodeLayout layout) {
        this.layout = layout;
    }

    Channel getSide(int dir) {
        return sides[dir];
    }

    Channel getLeftChannel(int dir) {
        return lefts[dir];
    }

    Channel getRightChannel(int dir) {
        return rights[dir];
    }

    /** Lays the channels on the node's sides and starts counting the loops anew. */
    void computeChannels() {
        double x = layout.getX(), y = layout.getY(), w = layout.getWidth(), h = layout.getHeight();
        double[] start = {x, y, x, y}, end = {x + w, y + h, x + w, y + h}, line = {y, x + w, y + h, x};
        for (int d = 0; d < 4; d++) {
            double mid = (start[d] + end[d]) / 2;
            sides[d].place(start[d], end[d], line[d]);
            // North and east run towards their clockwise neighbour, south and west away from it.
            lefts[d].place(d < 2 ? mid : start[d], d < 2 ? end[d] : mid, line[d]);
            rights[d].place(d < 2 ? start[d] : mid, d < 2 ? mid : end[d], line[d]);
            corners[d] = 0;
        }
    }

    /** The distance from side dir of the next loop that passes it, beyond the loops of its own channels. */
    double nextCornerOffset(int dir) {
        double beyond = Math.max(sides[dir].extent(), Math.max(lefts[dir].extent(), rights[dir].extent()));
        return beyond + Channel.STEP * ++corners[dir];
    }
}
