/*
 * Wraps another Drawer. layout inserts temporary dummy nodes beside nodes that have an even number
 * of two or more out- or in-edges, lets the delegate draw the layers with those dummies in place,
 * and then removes them again. cellMap links each node to its list cell so dummies can be inserted
 * and removed in place, and pendingPairs records each dummy with its layer list. Both exist only
 * during one layout call. The distance setters reject negative values and forward the rest, and
 * setLayerMap forwards its map to the delegate as well.
 */
package app.layout.order;

public class LayerOrderer implements Drawer {
  protected Drawer delegate;
  private app.graph.NodeMap layerIds;
  protected app.graph.NodeMap layerMap;
  private app.graph.NodeMap cellMap;
  /**
   * Holds pairs of (dummy, layer list it was inserted into), filled by createDummyNodes and
   * consumed by restoreChainEdges.
   */
  private app.graph.NodeList pendingPairs;

  public LayerOrderer(Drawer delegate) {
    this.delegate = delegate;
  }

  public void layout(app.layout.LayoutGraph LayoutGraph, app.graph.NodeList[] NodeListArray,
      app.graph.DataProvider DataProvider) {
    // The layer ids must be a NodeMap because each dummy's layer is written into it; any other
    // provider type throws.
    if (DataProvider instanceof app.graph.NodeMap) {
      layerIds = (app.graph.NodeMap) DataProvider;
    } else {
      throw new IllegalStateException("Expected NodeMap layerID!");
    }
    cellMap = LayoutGraph.createNodeMap();
    pendingPairs = new app.graph.NodeList();
    // insert dummies
    createDummyNodes(LayoutGraph, NodeListArray, layerIds);
    // let the delegate draw the layers including the dummies
    delegate.layout(LayoutGraph, NodeListArray, layerIds);
    // remove the dummies again
    restoreChainEdges(LayoutGraph, NodeListArray, layerIds);
    if (layerIds != DataProvider) { // sanity check
      throw new IllegalStateException("Expected NodeMap layerID!");
    }
    // clean up
    LayoutGraph.disposeNodeMap(cellMap);
    cellMap = null;
    pendingPairs = null;
    // Only this reference is cleared, and the earlier delegate.setLayerMap call is not undone.
    layerMap = null;
  }

  public void setLayerMap(app.graph.NodeMap NodeMap) {
    this.layerMap = NodeMap;
    delegate.setLayerMap(NodeMap);
  }

  public void setMinimumNodeDistance(double d) {
    // Zero is accepted; only negative values throw.
    if (d < 0) {
      throw new IllegalArgumentException(
          "Minimum distance should be non-negative: " + d);
    }
    delegate.setMinimumNodeDistance(d);
  }

  public void setMinimumEdgeDistance(double d) {
    if (d < 0) {
      throw new IllegalArgumentException(
          "Minimum distance should be non-negative: " + d);
    }
    delegate.setMinimumEdgeDistance(d);
  }

  public void setMinimumLayerDistance(double d) {
    if (d < 0) {
      throw new IllegalArgumentException(
          "Minimum distance should be non-negative: " + d);
    }
    delegate.setMinimumLayerDistance(d);
  }

  public void setMinimumPathDistance(double d) {
    if (d < 0) {
      throw new IllegalArgumentException(
          "Minimum distance should be non-negative: " + d);
    }
    delegate.setMinimumPathDistance(d);
  }

  /**
   * For every node with an even number of at least two outgoing (incoming)
   * edges, inserts a dummy node into the next (previous) layer where the
   * targets (sources) of the two middle edges meet and connects it to the
   * node. The dummies are tracked in the pendingPairs list together with the
   * layer they were inserted into.
   */
  protected void createDummyNodes(app.layout.LayoutGraph graph,
      app.graph.NodeList[] NodeListArray, app.graph.NodeMap layerIDs) {
    int v1 = NodeListArray.length;
    int idx = 0;
    boolean forward = true;
    NodePositionComparator sorter;
    app.base.ListCell nc, ncb = null;
    int numin = 0;
    int numout = 0;
    int outcur;
    app.graph.Edge spe;
    // Indexed by node index; holds each node's position within its layer, counted from 0.
    int[] pcomp = new int[graph.nodeCount()];
    app.graph.Edge inc, outc;
    app.graph.Node source, target;
    app.graph.NodeList nl = null;
    app.base.ListCell nexc = null;
    app.graph.Node dummy;
    // Sized to the edge count so that the edges of any single node fit.
    app.graph.Edge[] edgeArray = new app.graph.Edge[graph.edgeCount()];
    while (idx < v1) {
      nc = NodeListArray[idx].firstCell();
      numin = 0;
      while (nc != null) {
        // The first pass over all layers records each node's cell and position before any dummy is
        // inserted.
        cellMap.set(nc.getInfo(), nc);
        pcomp[((app.graph.Node) nc.getInfo()).index()] = numin;
        numin++;
        nc = nc.next();
      }
      idx++;
    }
    sorter = new NodePositionComparator(this, pcomp);
    // Both comparators read positions from pcomp; esorter sorts out-edges in the forward pass, and
    // sorter sorts in-edges in the backward pass.
    EdgeEndPositionComparator esorter = new EdgeEndPositionComparator(pcomp, false);
    idx = 0;
    while (idx < v1 - 1) {
      // iterate over all pairs of neighbouring layers
      nl = NodeListArray[idx + 1];
      nc = NodeListArray[idx].firstCell();
      while (nc != null) {
        source = (app.graph.Node) nc.getInfo();
        numin = source.outDegree();
        // only process nodes with an even number of at least two outgoing edges
        if (numin > 1 && numin % 2 == 0) {
          numout = 0;
          outc = source.firstOutEdge();
          while (outc != null) {
            edgeArray[numout] = outc;
            outc = outc.nextOutEdge();
            numout++;
          }
          app.util.DoubleMath.sort(edgeArray, 0, numout, esorter);
          // For an out-degree of 4, outcur is 1, so the two middle edges are edgeArray[1] and
          // edgeArray[2].
          outcur = numin / 2 - 1;
          spe = edgeArray[outcur];
          nexc = (app.base.ListCell) cellMap.get(edgeArray[outcur].target());
          ncb = (app.base.ListCell) cellMap.get(edgeArray[outcur + 1].target());
          // If both middle edges end at the same node, no dummy is made.
          if (nexc != ncb) {
            forward = true;
            // The loop steps alternately from the left cell forward and the right cell back until
            // they meet. For cells at positions 2 and 6, nexc moves to 3, ncb to 5, nexc to 4 and
            // ncb to 4, so the walk stops at the middle cell, 4.
            while (nexc != ncb) {
              if (forward) {
                forward = false;
                nexc = nexc.next();
              } else {
                forward = true;
                ncb = ncb.prev();
              }
            }
            // create dummy node and edge, set default coordinates
            dummy = graph.createNode();
            pendingPairs.add(app.util.Pair.create(dummy, nl));
            // Stores the dummy's new cell so restoreChainEdges can unlink it from this list later.
            cellMap.set(dummy, nl.insertAt(dummy, nexc));
            // The dummy gets the id of the layer it sits in, so the delegate sees it in that
            // layer.
            layerIDs.setInt(dummy, idx + 1);
            // The dummy is connected from the source, with spe, the first middle edge, passed
            // along.
            graph.createEdge(source, spe, dummy, null, 0, 0);
            graph.setCenter(dummy, 0.0, 0.0);
          }
        }
        nc = nc.next();
      }
      idx++;
    }
    // The mirror pass walks the layers from the last one down to layer 1, handling in-edges and
    // inserting dummies into the previous layer.
    idx = v1 - 1;
    while (idx >= 1) {
      nl = NodeListArray[idx - 1];
      nc = NodeListArray[idx].firstCell();
      while (nc != null) {
        target = (app.graph.Node) nc.getInfo();
        numout = target.inDegree();
        // only process nodes with an even number of at least two incoming edges
        if (numout > 1 && numout % 2 == 0) {
          numin = 0;
          inc = target.firstInEdge();
          while (inc != null) {
            edgeArray[numin] = inc;
            inc = inc.nextInEdge();
            numin++;
          }
          app.util.DoubleMath.sort(edgeArray, 0, numin, sorter);
          outcur = numout / 2 - 1;
          spe = edgeArray[outcur];
          nexc = (app.base.ListCell) cellMap.get(edgeArray[outcur].source());
          ncb = (app.base.ListCell) cellMap.get(edgeArray[outcur + 1].source());
          if (nexc != ncb) {
            forward = true;
            while (nexc != ncb) {
              if (forward) {
                forward = false;
                nexc = nexc.next();
              } else {
                forward = true;
                ncb = ncb.prev();
              }
            }
            // create dummy node and edge, set default coordinates
            dummy = graph.createNode();
            pendingPairs.add(app.util.Pair.create(dummy, nl));
            cellMap.set(dummy, nl.insertAt(dummy, nexc));
            layerIDs.setInt(dummy, idx - 1);
            // Here the edge runs from the dummy to the target.
            graph.createEdge(dummy, null, target, spe, 0, 0);
            graph.setCenter(dummy, 0.0, 0.0);
          }
        }
        nc = nc.next();
      }
      idx--;
    }
  }

  protected void restoreChainEdges(app.layout.LayoutGraph graph,
      app.graph.NodeList[] NodeListArray, app.graph.NodeMap layerIDs) {
    app.graph.Node dummy;
    // Only the dummies are undone here, and no edges are created. Each dummy leaves its layer list
    // before it leaves the graph.
    app.base.ListCell dnc = pendingPairs.firstCell();
    while (dnc != null) {
      app.util.Pair pair = ((app.util.Pair) dnc.getInfo());
      dummy = (app.graph.Node) pair.first;
      // take the dummy out of its layer and out of the graph
      ((app.graph.NodeList) pair.second).removeCell((app.base.ListCell) cellMap.get(dummy));
      graph.removeNode(dummy);
      dnc = dnc.next();
    }
  }

  public Drawer getDelegate() {
    return delegate;
  }

  public void setDelegate(Drawer delegate) {
    this.delegate = delegate;
  }

}
