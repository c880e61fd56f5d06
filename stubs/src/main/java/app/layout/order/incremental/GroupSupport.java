// Stand-in for the graph layout library's group support: tells group nodes from the others.
package app.layout.order.incremental;

import app.graph.DataProvider;
import app.graph.Node;

public class GroupSupport {
    /** Key of the data provider that is true for group nodes. */
    public static final Object GROUP_NODE_KEY = "GroupSupport.GROUP_NODE_KEY";

    private final DataProvider groupNodes;

    public GroupSupport(DataProvider groupNodes) {
        this.groupNodes = groupNodes;
    }

    public boolean isGroupNode(Node node) {
        return groupNodes != null && groupNodes.getBool(node);
    }
}
