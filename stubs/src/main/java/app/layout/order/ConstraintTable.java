// Stand-in for the graph layout library's table of edge constraints, read from a data provider.
package app.layout.order;

import app.graph.DataProvider;
import app.graph.Edge;
import app.layout.EdgeConstraint;

class ConstraintTable {
    private final DataProvider constraints;

    ConstraintTable(DataProvider constraints) {
        this.constraints = constraints;
    }

    EdgeConstraint constraintOf(Edge edge) {
        return constraints == null ? null : (EdgeConstraint) constraints.get(edge);
    }
}
