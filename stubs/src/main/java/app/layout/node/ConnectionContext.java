// Stand-in for the graph layout library's placer context of a node: its sort key, and the test whether a node is
// marked as connected in a provider.
package app.layout.node;

import app.graph.DataProvider;
import app.graph.Node;

final class ConnectionContext {
    private final double sortKey;

    ConnectionContext(double sortKey) {
        this.sortKey = sortKey;
    }

    double getSortKey() {
        return sortKey;
    }

    /** True when the provider holds true for the node. */
    static boolean hasConnection(Node node, DataProvider connections) {
        return connections != null && connections.getBool(node);
    }
}
