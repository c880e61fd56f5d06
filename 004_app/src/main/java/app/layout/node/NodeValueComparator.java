package app.layout.node;

import app.graph.Edge;
import app.graph.Node;
import app.util.DoubleMath;
import app.util.ComparatorMarker;

import java.util.Comparator;

/**
 * Helper comparator class to sort Edges according to the global
 * node weights and a local weight value saved for each Node.
 */
class NodeValueComparator implements Comparator, ComparatorMarker {
  private final OrthogonalRouter router;
  
  NodeValueComparator(OrthogonalRouter router) {
    this.router = router;
  }
  
  public int compare(Object p, Object q) {
    Edge e1 = (Edge) p;
    Edge e2 = (Edge) q;
    Node n1 = e1.target();
    Node n2 = e2.target();
    double w1 = OrthogonalRouter.getWeights(this.router).getDouble(n1);
    double w2 = OrthogonalRouter.getWeights(this.router).getDouble(n2);
    // Weights within 1000 of each other tie and fall through to the sort keys, e.g. 1500 and 800
    // tie, while 2000 sorts after 800.
    if (w1 > w2 + 1000) {
      return 1;
    } else if (w1  + 1000 < w2 ) {
      return -1;
    } 
    return DoubleMath.compare(
         this.router.getContext(n1).getSortKey(),
         this.router.getContext(n2).getSortKey());
    
  }
}
