// Example caller of the graph layout library: lays out a small tree with the grid and the chain placer, and a small
// layered graph with the network simplex, the hierarchic stages and the orthogonal stages; prints each node's box
// and each edge's path. It sits in this package because the network simplex is package-private here.
package app.flow;

import app.base.ObjectList;
import app.geom.Point;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeMap;
import app.layout.LayoutGraph;
import app.layout.node.ChainNodePlacer;
import app.layout.node.GridNodePlacer;
import app.layout.node.Placer;
import app.layout.node.TreeDriver;
import app.layout.order.CoordinateAssigner;
import app.layout.order.CrossingMinimizer;
import app.layout.order.HierarchicLayouter;
import app.layout.order.SelfLoopRouter;
import app.layout.orthogonal.LayoutKeys;
import app.layout.orthogonal.OrthogonalLayouter;
import app.layout.orthogonal.SavedStateLayouter;

public class LayoutExample {
    public static void main(String[] args) {
        for (Placer placer : new Placer[] {new GridNodePlacer(), new ChainNodePlacer()}) {
            LayoutGraph tree = new LayoutGraph();
            Node root = node(tree, 60, 30);
            NodeMap rows = tree.createNodeMap();
            for (int i = 0; i < 4; i++) rows.setInt(tree.createEdge(root, node(tree, 40 + 10 * i, 25)).target(), i / 2);
            tree.addDataProvider(GridNodePlacer.GRID_DP_KEY, rows);
            new TreeDriver(placer, 30).doLayout(tree);
            print("tree, " + placer.getClass().getSimpleName(), tree);
        }

        LayoutGraph layered = new LayoutGraph();
        Node[] n = new Node[6];
        for (int i = 0; i < n.length; i++) n[i] = node(layered, 40, 25);
        int[][] edges = {{0, 1}, {0, 2}, {1, 3}, {2, 3}, {3, 4}, {0, 5}, {5, 4}, {0, 4}};
        for (int[] e : edges) layered.createEdge(n[e[0]], n[e[1]]);

        NodeMap potentials = layered.createNodeMap();
        int layers = new NetworkSimplex().minCostFlow(layered, potentials, null, null);
        StringBuilder line = new StringBuilder("network simplex, " + layers + " layers:");
        for (Node v : n) line.append(' ').append(v).append('=').append(potentials.getInt(v));
        System.out.println(line);

        layered.createEdge(n[2], n[2]);
        NodeMap selected = layered.createNodeMap();
        selected.setBool(n[5], true);
        layered.addDataProvider(LayoutKeys.SELECTED, selected);
        new SavedStateLayouter(new OrthogonalLayouter(
            new SelfLoopRouter(new HierarchicLayouter(new CrossingMinimizer(), new CoordinateAssigner())))).doLayout(layered);
        print("layered graph, hierarchic and orthogonal stages", layered);
    }

    private static Node node(LayoutGraph graph, double width, double height) {
        Node node = graph.createNode();
        graph.setSize(node, width, height);
        return node;
    }

    private static void print(String title, LayoutGraph graph) {
        System.out.println(title + ":");
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node v = nc.node();
            System.out.printf("  node %s  box %.1f, %.1f  %.0f x %.0f%n", v, graph.getX(v), graph.getY(v), graph.getWidth(v), graph.getHeight(v));
        }
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            ObjectList path = graph.getPoints(ec.edge());
            path.addFirst(graph.getSourcePointAbs(ec.edge()));
            path.addLast(graph.getTargetPointAbs(ec.edge()));
            StringBuilder points = new StringBuilder();
            for (Object o : path) points.append(String.format(" (%.1f, %.1f)", ((Point) o).x, ((Point) o).y));
            System.out.println("  edge " + ec.edge() + " " + points);
        }
    }
}
