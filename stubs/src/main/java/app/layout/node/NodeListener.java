// Stand-in for the graph layout library's listener contract for events on a node of a layout graph.
package app.layout.node;

import app.graph.Node;
import app.layout.LayoutGraph;

public interface NodeListener {
    void onEvent(LayoutGraph graph, Node node);
}
