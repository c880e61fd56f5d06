// Stand-in for the graph layout library's grouping of tree nodes: group roots with their members, the offsets of
// nodes placed inside a group and the edges that lead into a group.
package app.layout.node;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;

import java.util.Map;
import java.util.Set;

class NodeGrouping {
    /** Group root to its members (a NodeList). */
    private final Map members;
    /** Node to its offset (a Point) within its group. */
    private final Map offsets;
    /** Node to the edge (an Edge) that leads to it within the grouping. */
    private final Map groupEdges;

    NodeGrouping(Map members, Map offsets, Map groupEdges) {
        this.members = members;
        this.offsets = offsets;
        this.groupEdges = groupEdges;
    }

    boolean contains(Node node) {
        return members.containsKey(node);
    }

    Point getOffset(Node node) {
        Object p = offsets.get(node);
        return p != null ? (Point) p : Point.ORIGIN;
    }

    Edge getGroupEdge(Node node) {
        Object e = groupEdges.get(node);
        return e != null ? (Edge) e : node.firstInEdge();
    }

    /** The union of the boxes of the group's members that lie in the given set, placed relative to root. */
    Bounds computeGroupBounds(LayoutGraph g, Node group, Node root, NodeLayout layout, boolean flexible, boolean fixed,
                              Set nodes, DataProvider offsetMap) {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (NodeCursor nc = ((NodeList) members.get(group)).nodes(); nc.ok(); nc.next()) {
            Node m = nc.node();
            if (!nodes.contains(m)) continue;
            Point p = Point.add(GroupPlacer.computeOffsetBetween(m, root, g, layout, offsetMap, this), getOffset(m));
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x + g.getWidth(m));
            maxY = Math.max(maxY, p.y + g.getHeight(m));
        }
        return new Bounds(minX, minY, maxX - minX, maxY - minY);
    }
}
