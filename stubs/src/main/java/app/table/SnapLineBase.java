// Stand-in for the graph layout library's base of snap line collectors: collects the lines that a pair of nodes
// offers.
package app.table;

import app.graph.Node;

abstract class SnapLineBase {
    protected abstract void collectSnapLines(Node dummyNode, Node node, boolean dummyLeft, double left, double right);
}
