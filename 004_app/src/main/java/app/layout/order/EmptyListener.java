/*
 * Node listener that ignores every event, because onEvent has an empty body.
 */
package app.layout.order;

import app.graph.Node;
import app.layout.LayoutGraph;
import app.layout.node.NodeListener;

class EmptyListener implements NodeListener {
    private final ListenerHost outer;

    EmptyListener(ListenerHost outer) {
        this.outer = outer;
    }

    @Override
    public void onEvent(LayoutGraph graph, Node n) {
    }
}
