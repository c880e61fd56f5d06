/*
 * Reads, copies and adjusts collections of port constraints for edge ends. reconcileSides turns a
 * self-loop's start and end constraints into single constraints that share no side, working on a
 * four-flag form of the side mask through decodeMask and encodeMask. addSide appends a constraint
 * derived from a port candidate.
 */
package app.layout.orthogonal;

import app.geom.Point;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.Graph;
import app.layout.LayoutGraph;
import app.layout.PortCandidate;
import app.layout.PortConstraint;

import java.util.ArrayList;
import java.util.Collection;

/// Helpers for the port side masks of edges.

final class SideMasks {
    private SideMasks() {}

    /**
     * Returns null when the graph has no provider for that end.
     */
    public static Collection findSides(Graph source, Edge edge, boolean startSide) {
        final DataProvider sideData = source.getDataProvider(startSide ? PortConstraint.START_KEY : PortConstraint.END_KEY);
        return sideData != null ? (Collection) sideData.get(edge) : null;
    }

    /**
     * Returns a new list with the same elements, or null when there is no provider or no value for
     * the edge.
     */
    public static Collection copySides(Edge edge, DataProvider sides) {
        if (sides != null) {
            final Collection found = (Collection) sides.get(edge);
            if (found != null) {
                return new ArrayList(found);
            }
        }
        return null;
    }

    /// For a self-loop, moves shared sides so that start and end do not use the same side.
    public static void reconcileSides(LayoutGraph source, Edge edge, Collection startSides, Collection endSides) {
        // For an edge that is not a self-loop, both collections are left untouched.
        if (edge.isSelfLoop()) {
            if (startSides == null) {
                startSides = new ArrayList(1);
            }
            PortConstraint outgoing;
            // An empty collection stands for the constraint built from mask 255, and only the
            // first element of a non-empty one is used.
            if (startSides.isEmpty()) {
                outgoing = PortConstraint.ofSides(255);
            } else {
                outgoing = (PortConstraint) startSides.iterator().next();
            }
            if (endSides == null) {
                endSides = new ArrayList(1);
            }
            PortConstraint incoming;
            if (endSides.isEmpty()) {
                incoming = PortConstraint.ofSides(255);
            } else {
                incoming = (PortConstraint) endSides.iterator().next();
            }
            if (sharesSide(outgoing, incoming)) {
                boolean[] bitsStart = decodeMask(outgoing.getSides());
                boolean[] bitsEnd = decodeMask(incoming.getSides());
                // The end with more sides gives up the shared ones, and on a tie the end side
                // gives them up. Example: start and end both hold flags 0 and 2, so they tie and
                // end loses both, leaving it empty; end then takes flag 1, the one after start's
                // first flag 0, and start clears flag 1.
                if (countSides(bitsStart) > countSides(bitsEnd)) {
                    for(int i = 0; i < bitsEnd.length; ++i) {
                        if (bitsStart[i] && bitsEnd[i]) {
                            bitsStart[i] = false;
                        }
                    }
                    // If removal empties the start, it takes the flag just before the end's first
                    // flag; the mirrored case below gives the end the flag just after the start's
                    // first flag.
                    if (countSides(bitsStart) == 0) {
                        for(int i = 0; i < bitsEnd.length; ++i) {
                            if (bitsEnd[i]) {
                                final int prevIndex = (bitsEnd.length + i - 1) % bitsEnd.length;
                                bitsStart[prevIndex] = true;
                                bitsEnd[prevIndex] = false;
                                break;
                            }
                        }
                    }
                } else {
                    for(int i = 0; i < bitsStart.length; ++i) {
                        if (bitsStart[i] && bitsEnd[i]) {
                            bitsEnd[i] = false;
                        }
                    }
                    if (countSides(bitsEnd) == 0) {
                        for(int i = 0; i < bitsStart.length; ++i) {
                            if (bitsStart[i]) {
                                final int appendIndex = (i + 1) % bitsStart.length;
                                bitsEnd[appendIndex] = true;
                                bitsStart[appendIndex] = false;
                                break;
                            }
                        }
                    }
                }
                outgoing = withMask(outgoing, encodeMask(bitsStart));
                incoming = withMask(incoming, encodeMask(bitsEnd));
            }
            // Both collections end up holding exactly one constraint, even when no side was
            // shared.
            startSides.clear();
            startSides.add(outgoing);
            endSides.clear();
            endSides.add(incoming);
        }
    }

    /**
     * Flag indexes 0 to 3 map to bits 1, 4, 2 and 8, so neighbors in the array are not in bit
     * order; decodeMask is the exact inverse.
     */
    private static int encodeMask(boolean[] sides) {
        int mask = 0;
        if ( sides[0] ) {
            mask |= 1;
        }
        if ( sides[1] ) {
            mask |= 4;
        }
        if ( sides[2] ) {
            mask |= 2;
        }
        if ( sides[3] ) {
            mask |= 8;
        }
        return mask;
    }

    private static boolean[] decodeMask(int mask) {
        boolean[] sides = new boolean[4];
        if ( (mask & 1) != 0 ) {
            sides[0] = true;
        }
        if ( (mask & 4) != 0 ) {
            sides[1] = true;
        }
        if ( (mask & 2) != 0 ) {
            sides[2] = true;
        }
        if ( (mask & 8) != 0 ) {
            sides[3] = true;
        }
        return sides;
    }

    private static int countSides(boolean[] flags) {
        int total = 0;
        for(int i = 0; i < flags.length; ++i) {
            if (flags[i]) {
                ++total;
            }
        }
        return total;
    }

    /**
     * True when any of bits 1, 2, 4 and 8 is present in both constraints.
     */
    private static boolean sharesSide(PortConstraint outgoing, PortConstraint incoming) {
        return outgoing.hasSide(1) && incoming.hasSide(1) ||
                outgoing.hasSide(2) && incoming.hasSide(2) ||
                outgoing.hasSide(4) && incoming.hasSide(4) ||
                outgoing.hasSide(8) && incoming.hasSide(8);
    }

    /**
     * Keeps the offset, when there is one, and the strength; only the side mask changes.
     */
    private static PortConstraint withMask(PortConstraint existing, int newMask) {
        if (existing.hasOffset()) {
            return PortConstraint.atOffset(existing.getOffsetX(), existing.getOffsetY(), newMask, existing.isStrong());
        } else {
            return PortConstraint.ofSidesAndStrength(newMask, existing.isStrong());
        }
    }

    /**
     * A null candidate returns targets unchanged, which may still be null; otherwise the list is
     * created if needed and one constraint is appended.
     */
    public static Collection addSide(LayoutGraph source, Edge edge, PortCandidate buffer, Collection targets, boolean fromStart) {
        if (buffer != null) {
            PortConstraint specific = PortConstraint.fromCandidate(buffer);
            // A fixed port is pinned to the edge's current source or target point and keeps the
            // candidate's sides.
            if (buffer.isFixedPort()) {
                final Point location;
                if (fromStart) {
                    location = source.getEdgeLayout(edge).getSourcePoint();
                } else {
                    location = source.getEdgeLayout(edge).getTargetPoint();
                }
                specific = PortConstraint.atPoint(location.x, location.y, specific.getSides());
            }
            if (targets == null) {
                targets = new ArrayList(1);
            }
            targets.add(specific);
        }
        return targets;
    }
}
