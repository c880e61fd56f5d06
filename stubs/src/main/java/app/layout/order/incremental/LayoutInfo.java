// Stand-in for the graph layout library's incremental layering result beside the layers: the reversed edges.
package app.layout.order.incremental;

import app.graph.EdgeList;

public class LayoutInfo {
    public final EdgeList reversedEdges = new EdgeList();
}
