package app.layout.node;

import app.graph.Edge;
import app.layout.LayoutGraph;
import app.util.DoubleMath;

import java.util.Comparator;

/**
 * Comparator to sort edges according to the positions of their target nodes.
 */
final class DirectionalComparator implements Comparator {
  private final boolean useSecondaryKey;
  /**
   * Multiplies every comparison result, so 1 sorts ascending and -1 descending.
   */
  private int direction = 1;

  /**
   * Returns the current direction of the comparator.
   */
  public int getDirection() {
    return this.direction;
  }

  /**
   * Sets the factor the comparison result is multiplied with.
   */
  public void setDirection(int direction) {
    this.direction = direction;
  }
  

  /**
   * Creates a new comparator.
   * @param useSecondaryKey if this parameter is set, edges are compared by
   * the y coordinates of their target nodes instead of the x coordinates.
   */
  DirectionalComparator(boolean useSecondaryKey) {
    this.useSecondaryKey = useSecondaryKey;
  }
  
  /**
   * compares two edges depending on the coordinates of their target nodes.
   */
  public int compare(Object p, Object q) {
    Edge e0 = (Edge)p;
    Edge e1 = (Edge)q;
    // Coordinates are read from the graph of the first edge, so both edges must belong to the same
    // LayoutGraph.
    LayoutGraph graph = (LayoutGraph)e0.getGraph();
    int result = 0;
    if(this.useSecondaryKey) {
      result = DoubleMath.compare(graph.getY(e0.target()), graph.getY(e1.target()));
      if (Flags.debug) result = DoubleMath.compare(graph.getX(e0.target()), graph.getX(e1.target()));
    } else {
      result = DoubleMath.compare(graph.getX(e0.target()), graph.getX(e1.target()));
    }
    return this.direction * result;
  }
}
