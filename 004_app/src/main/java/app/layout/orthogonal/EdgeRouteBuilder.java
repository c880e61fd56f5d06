/*
 * Marks either a single node or a neighborhood found by walking outward from a node, together with
 * some of its incident edges, on a GraphMarker created over the source graph. route resets the
 * marker first, so each call replaces the previous marks, and clear restores the marker
 * afterwards. The shared RoutingState decides which nodes are fixed or route candidates, and the
 * LayoutContext supplies neighbors and ports.
 */
package app.layout.orthogonal;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeList;
import app.util.GraphMarker;
import java.util.HashSet;
import java.util.Set;

/// Marks the nodes reachable from a node, together with its qualifying edges.

class EdgeRouteBuilder {
    private final RoutingState state;
    private GraphMarker worker;
    private LayoutContext context;

    EdgeRouteBuilder(RoutingState state, Graph source, LayoutContext context) {
        this.state = state;
        this.context = context;
        this.worker = new GraphMarker(source);
    }

    public void route(Node node) {
        worker.reset();
        // A non-null node that is not fixed is marked alone with false; a null or fixed node goes
        // on to the neighborhood walk instead.
        if (node != null && !RoutingState.isFixed(this.state, node)) {
            worker.markNode(node, false);
        } else {
            final NodeList visited = new NodeList();
            final NodeList pending = new NodeList(context.neighbors(node));
            final Set<Node> seen = new HashSet<>();
            while(!pending.isEmpty()) {
                final Node next = pending.popNode();
                // The set drops nodes already reached, so cycles and repeated neighbors are
                // visited only once.
                if (!seen.add(next)) {
                    continue;
                }
                visited.add(next);
                // only descend into candidates that are not fixed
                if (RoutingState.isRouteCandidate(this.state, next, context)
                        && !RoutingState.isFixed(this.state, next)) {
                    pending.addAll(context.neighbors(next));
                }
            }
            worker.markNodes(visited, true);
            // The start node is marked only when the selector accepts it, along with each incident
            // edge the selector rejects whose opposite node has a port to this node.
            if (RoutingState.selector(state).acceptsNode(node)) {
                worker.markNode(node, true);
                final EdgeCursor edges = node.incidentEdges();
                while (edges.valid()) {
                    final Edge edge = edges.edge();
                    if (!RoutingState.selector(state).acceptsEdge(edge) &&
                            context.portBetween(edge.opposite(node), node) != null) {
                        worker.markEdge(edge);
                    }
                    edges.advance();
                }
            }
        }
    }

    public void clear() {
        worker.restore();
    }
}
