package app.layout.node;

import app.graph.DataProvider;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.LayoutGraph;

public interface Placer {
  /**
   * Byte codes of the kind layoutNode takes as its direction; the two negative values are INVALID
   * and UNDEFINED.
   */
  byte INVALID = -2;
  byte UNDEFINED = -1;
  byte NONE_DIR = 0;
  byte FIRST = 1;
  byte SECOND = 2;
  byte THIRD = 3;

  /**
   * Computes the layout for the given node.
   */
  NodeLayout layoutNode( DataProvider inc,
                         DataProvider out,
                         LayoutGraph g,
                         Node v,
                         byte direction);

  void route(Node n, NodeMap route);

  /**
   * @return the Placement that should be used to place the label.
   */
  Placement placeLabel(ConnectionContext cc, LayoutGraph graph, Node element);
}
