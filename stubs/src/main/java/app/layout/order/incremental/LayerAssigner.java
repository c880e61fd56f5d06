// Stand-in for the graph layout library's incremental layering contract: fills a layer set.
package app.layout.order.incremental;

import app.layout.LayoutGraph;

public interface LayerAssigner {
    void assignLayers(LayoutGraph graph, LayerSet layers, LayoutInfo info);
}
