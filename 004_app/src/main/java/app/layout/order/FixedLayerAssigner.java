/*
 * Layer assigner that also serves as a Layouter. doLayout hands the graph to the owner's core
 * layout. createLayers first lets the compactor rework the layer ids, using the owner graph's
 * node, edge and port-constraint data providers, and then buckets the nodes into one list per
 * layer id. layout does nothing, so no drawing step runs in this class.
 */
package app.layout.order;

import app.layout.PortConstraintKeys;

final class FixedLayerAssigner extends LayerAssigner implements
    app.layout.Layouter {
  Compactor compactor;
  /**
   * Passed unchanged as the first argument to compact and never assigned in this class.
   */
  Object context;
  private final HierarchicLayouter owner;

  public FixedLayerAssigner(HierarchicLayouter hiddenLayerStrategy,
      Compactor compactor) {
    super(hiddenLayerStrategy);
    owner = hiddenLayerStrategy;
    this.compactor = compactor;
  }

  public app.graph.NodeList[] createLayers(app.layout.LayoutGraph graph, app.graph.NodeMap layerIDs,
      int layerCount) {
    // Compaction runs before the bucketing, so the lists reflect any ids the compactor rewrites.
    // topNodes and bottomNodes are inherited from LayerAssigner.
    compactor
        .compact(
            context,
            graph,
            layerIDs,
            layerCount,
            topNodes,
            bottomNodes,
            HierarchicLayouter.getGraph(owner).getDataProvider(app.layout.Layouter.NODE_DATA_KEY),
            HierarchicLayouter.getGraph(owner).getDataProvider(app.layout.Layouter.EDGE_DATA_KEY),
            HierarchicLayouter.getGraph(owner).getDataProvider(PortConstraintKeys.SOURCE_PORT_KEY),
            HierarchicLayouter.getGraph(owner).getDataProvider(PortConstraintKeys.TARGET_PORT_KEY),
            HierarchicLayouter.getGraph(owner).getDataProvider(PortConstraintKeys.SOURCE_GROUP_KEY),
            HierarchicLayouter.getGraph(owner).getDataProvider(PortConstraintKeys.TARGET_GROUP_KEY));
    app.graph.NodeList[] layers;
    app.graph.NodeCursor nc;
    app.graph.Node node;
    layers = new app.graph.NodeList[layerCount];
    for (int i = 0; i < layers.length; ++i) {
      layers[i] = new app.graph.NodeList();
    }
    for (nc = graph.nodes(); nc.ok(); nc.next()) {
      node = nc.node();
      // Every id must lie in 0..layerCount-1, or the array access throws
      // ArrayIndexOutOfBoundsException.
      layers[layerIDs.getInt(node)].add(node);
    }
    return layers;
  }

  public void layout(app.layout.LayoutGraph graph, app.graph.NodeList[] NodeListArray,
      app.graph.DataProvider layerIDs) {
    // intentionally empty
  }

  public boolean canLayout(app.layout.LayoutGraph graph) {
    // Accepts any graph without checking it.
    return true;
  }

  public void doLayout(app.layout.LayoutGraph graph) {
    owner.doLayoutCore(graph);
  }
}
