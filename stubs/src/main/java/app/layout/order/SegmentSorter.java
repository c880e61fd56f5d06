// Stand-in for the graph layout library's segment sorter: the graph whose end points it reads and the port
// constraints at both ends of an edge.
package app.layout.order;

import app.graph.DataProvider;
import app.graph.Edge;
import app.layout.LayoutGraph;
import app.layout.PortConstraint;
import app.layout.PortConstraintKeys;

class SegmentSorter {
    private final LayoutGraph graph;

    SegmentSorter(LayoutGraph graph) {
        this.graph = graph;
    }

    static LayoutGraph positionsOf(SegmentSorter sorter) {
        return sorter.graph;
    }

    PortConstraint startSide(Edge edge) {
        return constraint(PortConstraintKeys.SOURCE_KEY, edge);
    }

    PortConstraint endSide(Edge edge) {
        return constraint(PortConstraintKeys.TARGET_KEY, edge);
    }

    /** The registered constraint, or one for any side. */
    private PortConstraint constraint(Object key, Edge edge) {
        DataProvider dp = graph.getDataProvider(key);
        PortConstraint pc = dp == null ? null : (PortConstraint) dp.get(edge);
        return pc != null ? pc : PortConstraint.ofSides(0);
    }
}
