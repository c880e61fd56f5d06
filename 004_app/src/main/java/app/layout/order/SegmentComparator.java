/*
 * Orders the edges at one node. configure must run before compare: it stores the node, takes its
 * orderMap value as threshold, and derives bucket, wide, offset and flip from a position code.
 * compare ranks each edge by the orderMap value of its other endpoint relative to that threshold,
 * keeps isSelf edges apart from the rest, and breaks ties in compareSides by side value and
 * absolute port point.
 */
package app.layout.order;

import app.geom.Point;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.Node;
import app.layout.PortConstraint;
import app.util.DoubleMath;
import app.util.ComparatorMarker;

import java.util.Comparator;

class SegmentComparator implements Comparator, ComparatorMarker {
    private Node node;
    private int threshold;
    private int bucket;
    private boolean flip;
    private int offset;
    private boolean wide;
    private DataProvider orderMap;
    private final SegmentSorter outer;

    SegmentComparator(SegmentSorter outer, DataProvider orderMap) {
        this.outer = outer;
        this.orderMap = orderMap;
    }

    /**
     * Example: pos 7 gives bucket 2, wide true and offset 2.
     */
    void configure(Node node, int pos) {
        this.node = node;
        threshold = orderMap.getInt(this.node);
        bucket = pos / 3;
        wide = (pos > 3) && (pos < 11);
        offset = wide ? 2 : 0;

        // Positions 0, 3, 5 and 8 clear flip, while 2, 6, 9 and 11 set it; a non-zero
        // LayoutFlags.state makes the first group set it too. Any other pos, such as 7, keeps flip
        // from the previous call.
        switch (pos) {
            case 0:
            case 3:
            case 5:
            case 8:
                flip = false;
                if (LayoutFlags.state != 0) {
                    break;
                }
                return;
            case 2:
            case 6:
            case 9:
            case 11:
                break;
            default:
                return;
        }
        flip = true;
    }

    public int compare(Object o1, Object o2) {
        int state = LayoutFlags.state;
        // Swapping the operands reverses every result that follows.
        if (flip) {
            Object tmp = o2;
            o2 = o1;
            o1 = tmp;
        }

        Edge e1 = (Edge) o1;
        Edge e2 = (Edge) o2;
        Node other1;
        Point p1;
        int side1;
        boolean isSelf1;

        // Edges leaving node take their side from startSide and their point from the source point;
        // all other edges use endSide and the target point.
        if (e1.tail() == node) {
            other1 = e1.head();
            side1 = SideMath.side(outer.startSide(e1).getSide(), offset);
            p1 = SegmentSorter.positionsOf(outer).getSourcePointAbs(e1);
            isSelf1 = false;
        } else {
            other1 = e1.tail();
            side1 = SideMath.side(outer.endSide(e1).getSide(), offset);
            p1 = SegmentSorter.positionsOf(outer).getTargetPointAbs(e1);
            // True exactly when side and bucket are 0 and 2 in either order, for example side 2
            // with bucket 0. Outgoing edges never set it.
            isSelf1 = ((side1 ^ bucket) == 2) && ((side1 | bucket) == 2);
        }

        Node other2;
        Point p2;
        int side2;
        boolean isSelf2;

        if (e2.tail() == node) {
            other2 = e2.head();
            PortConstraint constraint2 = outer.startSide(e2);
            p2 = SegmentSorter.positionsOf(outer).getSourcePointAbs(e2);
            side2 = SideMath.side(constraint2.getSide(), offset);
            isSelf2 = false;
        } else {
            other2 = e2.tail();
            side2 = SideMath.side(outer.endSide(e2).getSide(), offset);
            p2 = SegmentSorter.positionsOf(outer).getTargetPointAbs(e2);
            isSelf2 = ((side2 ^ bucket) == 2) && ((side2 | bucket) == 2);
        }

        int order1 = orderMap.getInt(other1);
        int order2 = orderMap.getInt(other2);

        // When the endpoint orders differ, an edge with isSelf set is split from one without
        // before any order comparison.
        if (DoubleMath.compare(order2, order1) != 0) {
            if (isSelf2 != isSelf1) {
                if (isSelf1 ^ flip) return -1;
                return 1;
            }

            // Orders below threshold become their distance below it, and the others become
            // Integer.MAX_VALUE minus the order. Example: with threshold 5, orders 3 and 8 map to
            // 2 and MAX_VALUE - 8, while orders 4 and 2 map to 1 and 3.
            if (order1 < threshold) {
                order1 = threshold - order1;
                // With a non-zero state, the distance is mapped again to Integer.MAX_VALUE minus
                // itself.
                if (state != 0) order1 = Integer.MAX_VALUE - order1;
            } else {
                order1 = Integer.MAX_VALUE - order1;
            }

            if (order2 < threshold) {
                order2 = threshold - order2;
                if (state != 0) order2 = Integer.MAX_VALUE - order2;
            } else {
                order2 = Integer.MAX_VALUE - order2;
            }

            return DoubleMath.compare(order1, order2);
        }

        if (isSelf2 != isSelf1) {
            return isSelf1 ^ flip ? -1 : 1;
        }

        // Equal orders go to compareSides with reference 1 (wide) or 2 (not wide) when above
        // threshold, and 3 otherwise.
        if (order1 > threshold) {
            if (wide) {
                return compareSides(1, side1, side2, wide, p1, p2);
            }
            return compareSides(2, side1, side2, wide, p1, p2);
        }

        return compareSides(wide ? 3 : 3, side1, side2, wide, p1, p2);
    }

    /**
     * Not wide: sides below ref are raised by 4 so counting starts at ref, then s2 is compared
     * against s1. Example: ref 2 with sides 1 and 3 gives 5 and 3.
     */
    private int compareSides(int ref, int s1, int s2, boolean wide, Point p1, Point p2) {
        int state = LayoutFlags.state;

        if (!wide) {
            if (s1 < ref) s1 += 4;
            if (s2 < ref) s2 += 4;

            int compare = DoubleMath.compare(s2, s1);
            if (compare == 0) {
                // with the flag set, every case falls through to the last comparison
                switch (s1 + 4 & 3) {
                    case 0:
                        compare = DoubleMath.compare(p2.x, p1.x);
                        if (state == 0) return compare;
                    case 1:
                        compare = DoubleMath.compare(p2.y, p1.y);
                        if (state == 0) return compare;
                    case 2:
                        compare = DoubleMath.compare(p1.x, p2.x);
                        if (state == 0) return compare;
                    default:
                        compare = DoubleMath.compare(p1.y, p2.y);
                        return compare;
                }
            }
            return compare;
        }

        // Wide: sides above ref drop by 4 and s1 is compared against s2; ties use the same
        // coordinate choice with the result negated.
        if (s1 > ref) s1 -= 4;
        if (s2 > ref) s2 -= 4;

        int compare = DoubleMath.compare(s1, s2);
        if (compare != 0) return compare;

        // This parses as (s1 + 4) & 3, the side modulo 4 even when s1 is negative; for example -1
        // gives 3.
        switch (s1 + 4 & 3) {
            case 0:
                compare = DoubleMath.compare(p2.x, p1.x);
                if (state == 0) return -compare;
            case 1:
                compare = DoubleMath.compare(p2.y, p1.y);
                if (state == 0) return -compare;
            case 2:
                compare = DoubleMath.compare(p1.x, p2.x);
                if (state == 0) return -compare;
            default:
                compare = DoubleMath.compare(p1.y, p2.y);
                return -compare;
        }
    }
}
