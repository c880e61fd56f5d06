// Stand-in for the graph layout library's edge tables: the edge an edge is mapped to, the reverse mapping, and three
// tables of values by edge.
package app.layout.orthogonal;

import java.util.HashMap;
import java.util.Map;

class LookupTables {
    private final Map forward = new HashMap();
    private final Map reverse = new HashMap();
    private final Map primary = new HashMap();
    private final Map secondary = new HashMap();
    private final Map tertiary = new HashMap();

    static Map forwardMap(LookupTables t) {
        return t.forward;
    }

    static Map reverseMap(LookupTables t) {
        return t.reverse;
    }

    static Map primaryMap(LookupTables t) {
        return t.primary;
    }

    static Map secondaryMap(LookupTables t) {
        return t.secondary;
    }

    static Map tertiaryMap(LookupTables t) {
        return t.tertiary;
    }
}
