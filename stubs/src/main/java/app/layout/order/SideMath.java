// Stand-in for the graph layout library's side arithmetic: a side as an index turned by an offset.
package app.layout.order;

final class SideMath {
    private SideMath() {
    }

    /** The side's direction index (north 0, east 1, south 2, west 3; 0 for any side), turned by offset quarter turns. */
    static int side(int side, int offset) {
        return (SelfLoopRouter.toDirection(side, 0) + offset) & 3;
    }
}
