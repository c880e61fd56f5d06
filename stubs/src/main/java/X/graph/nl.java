// Stand-in for the graph library's hit test of a node painter: whether a point lies on the painted node.
package X.graph;

import app.table.NodeRealizer;

public interface nl {
    boolean containsPoint(NodeRealizer realizer, double x, double y);
}
