// Stand-in for the graph layout library's self-loop stage: its core lays out the graph without the self-loops, which
// the orthogonal router then routes around their nodes.
package app.layout.order;

import app.graph.NodeCursor;
import app.layout.LayoutGraph;
import app.layout.LayoutStage;
import app.layout.Layouter;

public class SelfLoopRouter extends LayoutStage {
    public SelfLoopRouter(Layouter core) {
        setCoreLayouter(core);
    }

    /** The direction index of a single side: north (1) 0, east (4) 1, south (2) 2, west (8) 3; otherwise dflt. */
    static int toDirection(int side, int dflt) {
        switch (side) {
            case 1: return 0;
            case 4: return 1;
            case 2: return 2;
            case 8: return 3;
            default: return dflt;
        }
    }

    public void doLayout(LayoutGraph graph) {
        OrthogonalRouter router = new OrthogonalRouter(graph, this);
        router.flushEdges();
        try {
            if (getCoreLayouter() != null) getCoreLayouter().doLayout(graph);
        } finally {
            router.applyRoutes();
        }
        router.assignPorts();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (router.hasNode(nc.node())) router.routeNode(nc.node());
        }
        router.computeRoutes();
        router.reset();
    }
}
