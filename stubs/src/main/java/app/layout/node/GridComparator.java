// Stand-in for the graph layout library's grid order read from the graph: edges by the grid row that the graph's
// grid data give their targets.
package app.layout.node;

import app.graph.DataProvider;
import app.graph.Edge;
import app.util.Providers;

import java.util.Comparator;

class GridComparator implements Comparator {
    private final GridNodePlacer placer;

    GridComparator(GridNodePlacer placer) {
        this.placer = placer;
    }

    public int compare(Object a, Object b) {
        DataProvider data = ((Edge) a).getGraph().getDataProvider(GridNodePlacer.GRID_DP_KEY);
        return new GridSetup(placer, data != null ? data : Providers.constant(null)).compare(a, b);
    }
}
