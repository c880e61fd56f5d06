package app.layout.orthogonal;

import app.graph.Node;
import app.graph.NodeList;
import app.layout.LayoutGraph;

import java.awt.geom.Rectangle2D;

/// Supplies the bounds for a node and the given list of nodes.

public interface BoundsProvider {
    /**
     * The node and its listed children are measured in the given graph.
     */
    Rectangle2D boundsOf(LayoutGraph graph, Node node, NodeList children);
}
