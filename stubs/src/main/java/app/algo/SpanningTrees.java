// Stand-in for the graph layout library's spanning tree algorithms.
package app.algo;

import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Graph;

public final class SpanningTrees {
    private SpanningTrees() {
    }

    /** Kruskal's minimum spanning forest, the edges taken as undirected and weighed by the provider's double. */
    public static EdgeList minimumSpanningTree(Graph graph, DataProvider weights) {
        Edge[] edges = graph.edgeArray();
        java.util.Arrays.sort(edges, (a, b) -> Double.compare(weights.getDouble(a), weights.getDouble(b)));
        int[] parent = new int[graph.nodeCount()];
        for (int i = 0; i < parent.length; i++) parent[i] = i;
        EdgeList tree = new EdgeList();
        for (Edge e : edges) {
            int s = root(parent, e.source().index()), t = root(parent, e.target().index());
            if (s != t) {
                parent[s] = t;
                tree.add(e);
            }
        }
        return tree;
    }

    private static int root(int[] parent, int i) {
        while (parent[i] != i) i = parent[i] = parent[parent[i]];
        return i;
    }
}
