// Stand-in for the graph layout library's node creator of a view graph: where new nodes go, whether they may be
// resized, and the codes of its seven handles.
package app.table;

public class NodeCreator {
    final Graph2D graph;
    final double x;
    final double y;
    final boolean resizable;
    final int[] handles;

    public NodeCreator(Graph2D graph, double x, double y, boolean resizable, int h0, int h1, int h2, int h3, int h4,
                       int h5, int h6) {
        this.graph = graph;
        this.x = x;
        this.y = y;
        this.resizable = resizable;
        this.handles = new int[] {h0, h1, h2, h3, h4, h5, h6};
    }
}
