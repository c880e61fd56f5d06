// Stand-in for the graph layout library's tree edge router state: global node weights and each node's context.
package app.layout.node;

import app.graph.DataProvider;
import app.graph.Node;

import java.util.Map;

class OrthogonalRouter {
    private final DataProvider weights;
    /** Node to its context (a ConnectionContext). */
    private final Map contexts;

    OrthogonalRouter(DataProvider weights, Map contexts) {
        this.weights = weights;
        this.contexts = contexts;
    }

    static DataProvider getWeights(OrthogonalRouter router) {
        return router.weights;
    }

    ConnectionContext getContext(Node node) {
        return (ConnectionContext) contexts.get(node);
    }
}
