// Example caller of the graph layout library: lays out a small tree with the grid and the chain placer, and a small
// layered graph with the network simplex, the hierarchic stages and the orthogonal stages; prints each node's box
// and each edge's path; the layered graph is a view graph with labelled nodes, which it then paints to a PNG and
// writes as SVG (layout-example.png and .svg, in the directory given as its argument, else in target). It sits in
// this package because the network simplex is package-private here.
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
import app.table.Graph2D;
import svg.writer.GraphWriter;
import svg.writer.SvgGraphWriter;
import X.graph.ShadowNodePainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import javax.imageio.ImageIO;
import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.svggen.SVGSyntax;

public class LayoutExample {
    public static void main(String[] args) throws IOException {
        for (Placer placer : new Placer[] {new GridNodePlacer(), new ChainNodePlacer()}) {
            LayoutGraph tree = new LayoutGraph();
            Node root = node(tree, 60, 30);
            NodeMap rows = tree.createNodeMap();
            for (int i = 0; i < 4; i++) rows.setInt(tree.createEdge(root, node(tree, 40 + 10 * i, 25)).target(), i / 2);
            tree.addDataProvider(GridNodePlacer.GRID_DP_KEY, rows);
            new TreeDriver(placer, 30).doLayout(tree);
            print("tree, " + placer.getClass().getSimpleName(), tree);
        }

        Graph2D layered = new Graph2D();
        Node[] n = new Node[6];
        for (int i = 0; i < n.length; i++) {
            n[i] = node(layered, 40, 25);
            layered.setNodeLabel(n[i], "n" + i);
        }
        layered.getNodeRealizer(n[0]).setPainter(new ShadowNodePainter());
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

        File dir = new File(args.length > 0 ? args[0] : "target");
        dir.mkdirs();
        Rectangle bounds = layered.getBounds();
        BufferedImage image = new BufferedImage(bounds.width + 20, bounds.height + 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.translate(10 - bounds.x, 10 - bounds.y);
        new GraphWriter().paintGraph(g, layered);
        g.dispose();
        File png = new File(dir, "layout-example.png");
        ImageIO.write(image, "png", png);
        System.out.println("painted " + png);

        SVGGraphics2D svg = new SVGGraphics2D(GenericDOMImplementation.getDOMImplementation()
            .createDocument(SVGSyntax.SVG_NAMESPACE_URI, "svg", null));
        svg.setSVGCanvasSize(new Dimension(image.getWidth(), image.getHeight()));
        svg.translate(10 - bounds.x, 10 - bounds.y);
        new SvgGraphWriter().paintGraph(svg, layered);
        File file = new File(dir, "layout-example.svg");
        try (Writer out = new FileWriter(file)) {
            svg.stream(out, true);
        }
        System.out.println("wrote " + file);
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
