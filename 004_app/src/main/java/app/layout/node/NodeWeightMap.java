/*
 * Gives each edge key a weight of 1 when MultiParentEdges counts it as multi-parent under the
 * stored map, and 10 otherwise.
 */
package app.layout.node;

import app.graph.Edge;
import app.graph.NodeMap;
import app.util.DataProviderAdapter;

class NodeWeightMap extends DataProviderAdapter {
 private final NodeMap node2MultiParentRep;

  NodeWeightMap(NodeMap node2MultiParentRep) {
    this.node2MultiParentRep = node2MultiParentRep;
  }

  public double getDouble(Object key) {
    final Edge ref = (Edge) key;
    return MultiParentEdges.isMultiParent(ref, this.node2MultiParentRep) ?
            1 : 10;
  }
}
