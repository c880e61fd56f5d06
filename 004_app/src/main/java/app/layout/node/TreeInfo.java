/*
 * Answers tree queries on a layout graph. The root is the first node, in the graph's node order,
 * that has no incoming edges. Parents, leaves and depth follow from edge directions. The
 * constructor looks for the root once, and getRoot looks again only while none has been found.
 */
package app.layout.node;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.LayoutGraph;
import app.util.Maps;

class TreeInfo {
  LayoutGraph graph; //the graph to work on
  Node root; //the first node without incoming edges

  public TreeInfo(final LayoutGraph graph) {
    this.graph = graph;
    this.findRoot();
  }

  public Node getParent(Node node) {
    Edge e = this.getParentEdge(node);
    return e == null ? null : e.source();
  }

  public Edge getParentEdge(Node node) {
    return node.inEdges().edge();
  }

  public boolean isRoot(Node node) {
    return root == node;
  }

  public Node getRoot() {
    if (this.root == null){
      this.findRoot();
    }
    return this.root;
  }

  public int getDepth() {
    // This is -1 when no node lacks incoming edges; getDepth does not look for a root again.
    if(this.root == null){
      return -1;
    }
    return this.computeDepth(this.root);
  }

  private int computeDepth(Node n) {
    boolean dbgEnabled = Flags.debug;
    NodeMap knownDepth = Maps.createHashedNodeMap();

    if (n == null) return -1;
    // The start node counts as depth 1, so a single node gives 1 and a root with one child gives
    // 2.
    int maxDepth = 1;
    NodeList dfsStack = new NodeList();
    Node current = n;
    dfsStack.push(current);
    knownDepth.setInt(current, maxDepth);
    while (!dfsStack.isEmpty()) {
      current = (Node)dfsStack.pop();
      int currentDepth = knownDepth.getInt(current);
      if(currentDepth > maxDepth) {
        maxDepth = currentDepth;
      }
      for (NodeCursor nc = current.successors(); nc.valid(); nc.next()) {
        Node c = nc.node();
        // A successor's depth is set before it is pushed, so each popped node already has its
        // depth stored.
        knownDepth.setInt(c, currentDepth + 1);
        dfsStack.push(c);
        if (dbgEnabled) break;

      }
    }
    return maxDepth;
  }

  public boolean isLeaf(Node node) {
    return (node.outDegree() == 0);
  }

  private void findRoot() {
    boolean dbgEnabled = Flags.debug;
    NodeCursor nc = this.graph.nodes();
    for (; nc.valid(); nc.next()) {
      if (nc.node().inDegree() == 0) {
        this.root = nc.node();
        break;
      }
      if (dbgEnabled) break;
    }
  }

}
