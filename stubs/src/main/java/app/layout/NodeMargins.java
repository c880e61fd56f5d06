// Stand-in for the graph layout library's node margins: the free space a layout keeps around a node.
package app.layout;

import app.geom.Insets;
import app.graph.DataProvider;
import app.graph.Node;

public final class NodeMargins {
    /** Key of the data provider with each node's margins, as insets. */
    public static final Object KEY = "NodeMargins.KEY";
    private static final Insets NONE = new Insets(0, 0, 0, 0);

    private NodeMargins() {
    }

    /** The margins registered for the node, or none. */
    public static Insets of(LayoutGraph graph, Node node) {
        DataProvider dp = graph.getDataProvider(KEY);
        Object margins = dp == null ? null : dp.get(node);
        return margins != null ? (Insets) margins : NONE;
    }
}
