// Stand-in for the graph layout library's contract of a layering that it applies to a graph.
package app.layout.order.layering;

import app.layout.LayoutGraph;

public interface LayoutApplier {
    void applyLayout(LayoutGraph graph, LayoutSettings settings, LayoutOutput output);
}
