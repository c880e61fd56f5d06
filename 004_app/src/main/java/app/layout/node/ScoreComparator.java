/*
 * Orders edges by the x coordinates of their target nodes, scaled by 100 and truncated to int, so
 * 3.25 against 3.0 gives 25.
 */
package app.layout.node;

import app.graph.Edge;
import app.graph.Node;
import app.layout.LayoutGraph;
import app.util.ComparatorMarker;

import java.util.Comparator;

public class ScoreComparator implements Comparator, ComparatorMarker {
  public ScoreComparator() { }

  public int compare(Object arg0, Object arg1) {
    Node n0 = ((Edge) arg0).target();
    Node n1 = ((Edge) arg1).target();
    LayoutGraph g = (LayoutGraph) n0.getGraph();
    double s0 = g.getX(n0);
    double s1 = g.getX(n1);
    // Gaps under 0.01 truncate to 0 and count as equal; for example, 0.004 times 100 is 0.4, which
    // becomes 0.
    return (int) (100d * (s0 - s1));
  }
}
