/*
 * Acts as a data provider that answers edges from the tertiary table of LookupTables, following
 * the forward map when an edge has an entry there.
 */
package app.layout.orthogonal;

import app.graph.Edge;
import app.util.DataProviderAdapter;

/// Reads the tertiary table for an edge, or for the edge that it is mapped to.

class TertiaryLookup extends DataProviderAdapter {
    private final LookupTables tables;

    TertiaryLookup(LookupTables tables) {
        this.tables = tables;
    }

    public Object get(Object edge) {
        if (edge instanceof Edge) {
            final Edge candidate = (Edge) edge;
            final Edge source = (Edge)LookupTables.forwardMap(this.tables).get(candidate);
            final boolean forward = source != null;
            // A mapped edge is answered only when the reverse map points it back to itself;
            // otherwise, like any non-edge key, it yields null.
            final boolean reversed = LookupTables.reverseMap(this.tables).get(candidate) == candidate;
            if (forward) {
                if (reversed) {
                    return LookupTables.tertiaryMap(this.tables).get(source);
                }
            } else {
                return LookupTables.tertiaryMap(this.tables).get(candidate);
            }
        }
        return null;
    }
}
