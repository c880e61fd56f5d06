// Stand-in for the graph layout library's node of a view graph: a node that carries its realizer.
package app.table;

import app.graph.Node;

class NodeImpl extends Node {
    NodeRealizer realizer;

    NodeImpl(Graph2D graph, NodeRealizer realizer) {
        super(graph);
        this.realizer = realizer;
        realizer.setNode(this);
    }
}
