/*
 * Orders SweepEndpoint objects first by their type byte, smaller first. Within one type it orders
 * them by their getMax and getMaxEnd bounds, and only when both bounds are equal does it ask the
 * wrapped comparator about their items. Types 0 and 3 put first the endpoint whose max is at
 * least, and whose maxEnd is at most, the other's. Type 1 uses strict tests with the opposite
 * sense, and type 2 negates every type 1 result. Type 3 also swaps the items before the wrapped
 * comparator sees them.
 */
package app.sweep;

import app.util.ComparatorMarker;
import app.util.DoubleMath;

import java.util.Comparator;

/**
 * Orders sweep endpoints by type, then by their bounds.
 */
class SweepEventComparator implements Comparator, ComparatorMarker {

    /**
     * May be null; endpoints with equal bounds then compare as 0.
     */
    private Comparator wrappedComparator;

    public SweepEventComparator(Comparator wrappedComparator) {
        this.wrappedComparator = wrappedComparator;

    }

    @Override
    public int compare(Object o1, Object o2) {

        SweepEndpoint a = (SweepEndpoint) o1;
        SweepEndpoint b = (SweepEndpoint) o2;
        byte typeA = a.getType();
        byte typeB = b.getType();
        int c;
        // Endpoints of different types never reach the bound tests. For example, a type 2 endpoint
        // sorts after a type 0 one whatever its bounds.
        if (typeA != typeB) {
            return DoubleMath.compare(typeA, typeB);
        }

        switch (typeA) {
            case 0:
                double maxA = SweepEndpoint.getMax(a);
                double maxB = SweepEndpoint.getMax(b);
                double maxEndA = SweepEndpoint.getMaxEnd(a);
                double maxEndB = SweepEndpoint.getMaxEnd(b);

                if ((maxA == maxB) && (maxEndA == maxEndB)) {
                    // equal bounds: defer to the wrapped comparator
                    if (wrappedComparator != null) {
                        // Item order matters only when max and maxEnd both match exactly.
                        c = wrappedComparator.compare(a.getItem(),
                                b.getItem());
                        return c;
                    }
                    return 0;

                } else if ((maxA >= maxB) && (maxEndA <= maxEndB)) {
                    return -1;

                } else if ((maxB >= maxA) && (maxEndB <= maxEndA)) {
                    return 1;

                } else {
                    // sort by compare maxS
                    if (maxA < maxB) {
                        // Neither endpoint dominates, so the smaller max comes first. For example,
                        // maxA=2, maxEndA=1 against maxB=4, maxEndB=3 gives -1.
                        return -1;
                    }
                    if (maxB < maxA) {
                        return 1;
                    }
                    return 0;
                }


            case 1:
                if ((SweepEndpoint.getMax(a) == SweepEndpoint.getMax(b))
                        && (SweepEndpoint.getMaxEnd(a) == SweepEndpoint.getMaxEnd(b))) {
                    // equal bounds: defer to the wrapped comparator
                    if (wrappedComparator != null) {
                        c = wrappedComparator.compare(a.getItem(),
                                b.getItem());
                        return c;
                    }
                    return 0;
                }

                // Type 1 puts the endpoint with the strictly larger max and strictly smaller
                // maxEnd after the other. For example, maxA=5, maxEndA=3 against maxB=4, maxEndB=6
                // gives 1.
                if ((SweepEndpoint.getMax(a) > SweepEndpoint.getMax(b))
                        && (SweepEndpoint.getMaxEnd(a) < SweepEndpoint.getMaxEnd(b))) {
                    return 1;

                } else if ((SweepEndpoint.getMax(b) > SweepEndpoint.getMax(a))
                        && (SweepEndpoint.getMaxEnd(b) < SweepEndpoint.getMaxEnd(a))) {
                    return -1;

                } else {
                    // same maxS: the smaller maxEndS comes first
                    if (SweepEndpoint.getMax(b) == SweepEndpoint.getMax(a)) {
                        // Both bounds equal was handled above, so equal max here means the maxEnds
                        // differ and the smaller one decides.
                        return (SweepEndpoint.getMaxEnd(a) < (SweepEndpoint.getMaxEnd(b))) ? -1
                                : 1;
                    }

                    // same maxEndS: the smaller maxS comes first
                    if (SweepEndpoint.getMaxEnd(b) == SweepEndpoint.getMaxEnd(a)) {
                        return (SweepEndpoint.getMax(a) < (SweepEndpoint.getMax(b))) ? -1
                                : 1;
                    }

                    // No bound is shared and neither endpoint strictly dominates, so the smaller
                    // max comes first.
                    if (SweepEndpoint.getMax(a) < SweepEndpoint.getMax(b)) {
                        return -1;
                    }
                    if (SweepEndpoint.getMax(b) < SweepEndpoint.getMax(a)) {
                        return 1;
                    }
                    return 0;
                }

            case 2:
                if ((SweepEndpoint.getMax(a) == SweepEndpoint.getMax(b))
                        && (SweepEndpoint.getMaxEnd(a) == SweepEndpoint.getMaxEnd(b))) {
                    // equal bounds: defer to the wrapped comparator
                    if (wrappedComparator != null) {
                        c = wrappedComparator.compare(a.getItem(),
                                b.getItem());
                        return c;
                    }
                    return 0;
                }

                // Every type 2 result is the negation of type 1. The larger max with smaller
                // maxEnd goes first, and ties on one bound favour the larger value of the other.
                if ((SweepEndpoint.getMax(a) > SweepEndpoint.getMax(b))
                        && (SweepEndpoint.getMaxEnd(a) < SweepEndpoint.getMaxEnd(b))) {
                    return -1;

                } else if ((SweepEndpoint.getMax(b) > SweepEndpoint.getMax(a))
                        && (SweepEndpoint.getMaxEnd(b) < SweepEndpoint.getMaxEnd(a))) {
                    return 1;

                } else {
                    // same maxS: the larger maxEndS comes first
                    if (SweepEndpoint.getMax(b) == SweepEndpoint.getMax(a)) {
                        return (SweepEndpoint.getMaxEnd(a) < SweepEndpoint.getMaxEnd(b)) ? 1
                                : -1;
                    }

                    // same maxEndS: the larger maxS comes first
                    if (SweepEndpoint.getMaxEnd(b) == SweepEndpoint.getMaxEnd(a)) {
                        return (SweepEndpoint.getMax(a) < SweepEndpoint.getMax(b)) ? 1
                                : -1;
                    }

                    if (SweepEndpoint.getMax(a) < SweepEndpoint.getMax(b)) {
                        return 1;
                    }
                    if (SweepEndpoint.getMax(b) < SweepEndpoint.getMax(a)) {
                        return -1;
                    }
                    return 0;
                }

            case 3:
                if ((SweepEndpoint.getMax(a) == SweepEndpoint.getMax(b))
                        && (SweepEndpoint.getMaxEnd(a) == SweepEndpoint.getMaxEnd(b))) {
                    // equal bounds: defer to the wrapped comparator, reversed
                    if (wrappedComparator != null) {
                        c = wrappedComparator.compare(b.getItem(),
                                a.getItem());
                        return c;
                    }
                    return 0;
                }

                // Type 3 applies the same non-strict dominance test and max fallback as type 0;
                // only the item tie-break differs.
                if ((SweepEndpoint.getMax(a) >= SweepEndpoint.getMax(b))
                        && (SweepEndpoint.getMaxEnd(a) <= SweepEndpoint.getMaxEnd(b))) {
                    return -1;

                } else if ((SweepEndpoint.getMax(b) >= SweepEndpoint.getMax(a))
                        && (SweepEndpoint.getMaxEnd(b) <= SweepEndpoint.getMaxEnd(a))) {
                    return 1;

                } else {
                    // sort by compare maxS
                    if (SweepEndpoint.getMax(a) < SweepEndpoint.getMax(b)) {
                        return -1;
                    }
                    if (SweepEndpoint.getMax(b) < SweepEndpoint.getMax(a)) {
                        return 1;
                    }
                    return 0;
                }
        }

        // For type bytes other than 0 to 3, every pair of same-type endpoints compares as equal.
        return 0;
    }
}
