// Stand-in for the graph layout library's grid order: edges by the grid row of their targets, lowest first.
package app.layout.node;

import app.graph.DataProvider;
import app.graph.Edge;

import java.util.Comparator;

class GridSetup implements Comparator {
    private final GridNodePlacer placer;
    private final DataProvider gridData;

    GridSetup(GridNodePlacer placer, DataProvider gridData) {
        this.placer = placer;
        this.gridData = gridData;
    }

    public int compare(Object a, Object b) {
        return Integer.compare(gridData.getInt(((Edge) a).target()), gridData.getInt(((Edge) b).target()));
    }
}
