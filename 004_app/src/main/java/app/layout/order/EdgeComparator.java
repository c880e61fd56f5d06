/*
 * Orders edges of a DefaultLayerer's graph by a chain of keys read from the owner's arrays at each
 * edge's index: edge weight, group id, rank of the target node, priority, and finally sub-group
 * id. Each later key is consulted only when all earlier keys tie.
 */
package app.layout.order;

import java.util.Comparator;

class EdgeComparator implements Comparator {
  private final DefaultLayerer owner;

  EdgeComparator(DefaultLayerer hierarchicDefaultLayerer) {
    owner = hierarchicDefaultLayerer;
  }

  public int compare(Object o1, Object o2) {
    app.graph.Edge e1 = ((app.graph.Edge) o1);
    app.graph.Edge e2 = ((app.graph.Edge) o2);
    int i1 = e1.index();
    int i2 = e2.index();

    int cw = app.util.DoubleMath.compare(owner.edgeWeights[i1], owner.edgeWeights[i2]);
    if (cw != 0) {
      return cw;
    }

    int g1 = owner.groupIds[i1];
    int g2 = owner.groupIds[i2];
    // A positive id counts as grouped. Two grouped edges compare by id, and a grouped edge sorts
    // before an ungrouped one (g1=3, g2=0 gives -1). Two ungrouped edges tie here and fall through
    // to the next key.
    if (g1 > 0) {
      if (g2 > 0) {
        return app.util.DoubleMath.compare(g1, g2);
      } else {
        cw = -1;
      }
    } else {
      if (g2 > 0) {
        cw = 1;
      } else {
        cw = 0;
      }
    }
    if (cw != 0) {
      return cw;
    }

    int w1 = owner.nodeRanks[e1.target().index()];
    int w2 = owner.nodeRanks[e2.target().index()];
    cw = app.util.DoubleMath.compare(w1, w2);

    if (cw != 0) {
      return cw;
    }

    g1 = owner.edgePriorities[i1];
    g2 = owner.edgePriorities[i2];
    cw = app.util.DoubleMath.compare(g1, g2);

    if (cw != 0) {
      return cw;
    }

    g1 = owner.subGroupIds[i1];
    g2 = owner.subGroupIds[i2];
    // This uses the same rule as for group ids, but its result is final, so edges tied on every
    // key compare as 0.
    if (g1 > 0) {
      if (g2 > 0) {
        cw = app.util.DoubleMath.compare(g1, g2);
      } else {
        cw = -1;
      }
    } else {
      if (g2 > 0) {
        cw = 1;
      } else {
        cw = 0;
      }
    }
    return cw;
  }
}
