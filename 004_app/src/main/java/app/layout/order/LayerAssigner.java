package app.layout.order;

/**
 * Combines a layerer, a sequencer and a drawer; the given top and bottom nodes
 * are put into the first and the last layer.
 */
class LayerAssigner implements Layerer, Sequencer, Drawer {
  Layerer layerer;
  Sequencer sequencer;
  Drawer delegate;
  app.graph.NodeList topNodes;
  app.graph.NodeList bottomNodes;
  private final HierarchicLayouter owner;

  LayerAssigner(HierarchicLayouter hiddenLayerStrategy) {
    owner = hiddenLayerStrategy;
  }

  void setTopNodes(app.graph.NodeList nodes) {
    topNodes = nodes;
  }

  void setBottomNodes(app.graph.NodeList nodes) {
    bottomNodes = nodes;
  }

  /**
   * Top nodes end in layer 0 and bottom nodes in the last layer; both are hidden while the layerer
   * runs on the rest. Example: the layerer yields 3 layers and both lists hold nodes of this
   * graph, so mult is 2, inner nodes get 1 to 3, bottom nodes get 4, and 5 is returned.
   */
  public int placeLayers(app.layout.LayoutGraph graph, app.graph.NodeMap layerIDs, app.graph.EdgeList layerLabels) {
    app.util.GraphHider tnodes = new app.util.GraphHider(graph);
    app.base.ListCell cell;
    app.graph.NodeCursor nc;
    app.graph.Node node;
    boolean hasTops = false;
    boolean hasBottoms = false;

    if (topNodes != null && topNodes.size() > 0) {
      cell = topNodes.firstCell();
      while (cell != null) {
        node = (app.graph.Node) cell.getInfo();
        // Nodes not in this graph are skipped and do not count as top nodes.
        if (graph.contains(node)) {
          layerIDs.setInt(node, 0);
          tnodes.hide(node);
          hasTops = true;
        }
        cell = cell.next();
      }
    }

    if (bottomNodes != null && bottomNodes.size() > 0) {
      cell = bottomNodes.firstCell();
      while (cell != null) {
        node = (app.graph.Node) cell.getInfo();
        if (graph.contains(node)) {
          tnodes.hide(node);
          hasBottoms = true;
        }
        cell = cell.next();
      }
    }
    int mult = (hasTops ? 1 : 0) + (hasBottoms ? 1 : 0);
    
    // With more than one sub-layer id, the layerer runs once per id, from the highest down to 0,
    // on only the nodes with that id. A GivenLayerer always runs once.
    int fakedSubLayerCount = (layerer instanceof GivenLayerer) ? 1
        : app.algo.GraphAnalysis.countValues(graph, owner.subLayerIds);
    int layerCount = 0;
    
    if (fakedSubLayerCount > 1) {
      int currentLayer;
      int currentLayerCount;
      // A separate hider is used, so unhiding after each run leaves the top and bottom nodes
      // hidden.
      app.util.GraphHider currentLayerNodes = new app.util.GraphHider(graph);
      for (currentLayer = fakedSubLayerCount - 1; currentLayer >=0; currentLayer--) {
        for (nc = graph.nodes(); nc.ok(); nc.next()) {
          node = nc.node();
          // only consider the nodes of the current real layer
          if (owner.subLayerIds.getInt(node) != currentLayer) {
            currentLayerNodes.hide(node);
          }
        }
        currentLayerCount = layerer.placeLayers(graph, layerIDs, layerLabels);
        currentLayerNodes.unhideAll();
        // The groups placed in earlier runs move below this group, so the groups are stacked and
        // the resulting layer count is the sum of the counts of all runs.
        for (nc = graph.nodes(); nc.ok(); nc.next()) {
          node = nc.node();
          if (owner.subLayerIds.getInt(node) > currentLayer) {
            layerIDs.setInt(node, layerIDs.getInt(node) + currentLayerCount);
          }
        }
        layerCount += currentLayerCount;
      }
    } else {
      layerCount = layerer.placeLayers(graph, layerIDs, layerLabels);
    }
    // Only the layered nodes are shifted, because top and bottom nodes are still hidden; this
    // frees layer 0.
    if (hasTops) {
      nc = graph.nodes();
      while (nc.ok()) {
        node = nc.node();
        layerIDs.setInt(node, layerIDs.getInt(node) + 1);
        nc.next();
      }
    }
    tnodes.unhideAll();
    if (hasTops) {
      cell = topNodes.firstCell();
      while (cell != null) {
        node = (app.graph.Node) cell.getInfo();
        if (graph.contains(node)) {
          layerIDs.setInt(node, 0);
        }
        cell = cell.next();
      }
    }
    if (hasBottoms) {
      cell = bottomNodes.firstCell();
      while (cell != null) {
        node = (app.graph.Node) cell.getInfo();
        if (graph.contains(node)) {
          layerIDs.setInt(node, layerCount + mult - 1);
        }
        cell = cell.next();
      }
    }
    return (layerCount + mult);
  }

  public app.graph.NodeList[] createLayers(app.layout.LayoutGraph graph, app.graph.NodeMap layerIDs,
      int layerCount) {
    return sequencer.createLayers(graph, layerIDs, layerCount);
  }

  public void layout(app.layout.LayoutGraph graph, app.graph.NodeList[] NodeListArray,
      app.graph.DataProvider layerIDs) {
    delegate.layout(graph, NodeListArray, layerIDs);
  }

  public void setLayerMap(app.graph.NodeMap layerID) {
    delegate.setLayerMap(layerID);
  }

  public void setMinimumNodeDistance(double d) {
    delegate.setMinimumNodeDistance(d);
  }

  public void setMinimumEdgeDistance(double d) {
    delegate.setMinimumEdgeDistance(d);
  }

  public void setMinimumLayerDistance(double d) {
    delegate.setMinimumLayerDistance(d);
  }

  public void setMinimumPathDistance(double d) {
    delegate.setMinimumPathDistance(d);
  }
}
