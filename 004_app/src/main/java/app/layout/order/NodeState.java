/*
 * Mutable holder of a NodeList plus public double values that callers read and set directly.
 */
package app.layout.order;

import app.graph.NodeList;

final class NodeState {
    public NodeList node;
    public double offset;
    public double weight;
    public double force;
    public double limit;
    public double best;

    public NodeState(NodeList l) {
        node = l;
    }
}
