// Stand-in for the graph layout library's hand-over of a wrapped placer, seen through its delegate: it runs the
// wrapped placer's hand-over, if there is one.
package app.layout.node;

import app.graph.Node;
import app.graph.NodeMap;
import app.layout.LayoutGraph;

class WrappedPlacement implements Placement {
    private final NodePlacerDelegate owner;
    private final Placement wrapped;

    WrappedPlacement(NodePlacerDelegate owner, Placement wrapped, ConnectionContext context, LayoutGraph graph,
                     Node node, Defaults defaults) {
        this.owner = owner;
        this.wrapped = wrapped;
    }

    public void visitRoot(NodeMap placers, NodeMap connectors, NodeMap layouts) {
        if (wrapped != null) wrapped.visitRoot(placers, connectors, layouts);
    }

    public void finish() {
        if (wrapped != null) wrapped.finish();
    }
}
