// Stand-in for the graph layout library's graph measures.
package app.algo;

import app.graph.DataProvider;
import app.graph.Graph;
import app.graph.NodeCursor;

import java.util.HashSet;
import java.util.Set;

public final class GraphAnalysis {
    private GraphAnalysis() {
    }

    /** The number of distinct ints that the provider holds for the nodes. */
    public static int countValues(Graph graph, DataProvider values) {
        Set seen = new HashSet();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) seen.add(values.getInt(nc.node()));
        return seen.size();
    }
}
