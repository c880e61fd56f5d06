// Stand-in for the graph layout library's SVG graph painter: paints a view graph's edges, then its nodes, and over
// them a dashed box around each selected node. On Batik's SVGGraphics2D what is painted goes into the parent element
// that is set, below one group that holds the whole graph.
package svg.writer;

import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import app.table.EdgeRealizer;
import app.table.Graph2D;
import app.table.NodeRealizer;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.svggen.SVGSyntax;
import org.w3c.dom.Element;

public class GraphWriter {
    private SVGGraphics2D svg;
    private Element parentElement;

    public void paintGraph(Graphics2D g, Graph2D graph) {
        begin(g);
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) paintEdges(g, graph.getEdgeRealizer(ec.edge()));
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) paintNodes(g, graph.getNodeRealizer(nc.node()));
    }

    public void paintGraphOverlay(Graphics2D g, Graph2D graph) {
        begin(g);
        Stroke stroke = g.getStroke();
        g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {3, 3}, 0));
        for (NodeCursor nc = graph.getSelectedNodes(); nc.ok(); nc.next()) {
            NodeRealizer nr = graph.getNodeRealizer(nc.node());
            g.draw(new java.awt.geom.Rectangle2D.Double(nr.getX() - 2, nr.getY() - 2, nr.getWidth() + 4, nr.getHeight() + 4));
        }
        g.setStroke(stroke);
    }

    /** Paints the node in full. */
    public void paintNodes(Graphics2D g, NodeRealizer nr) {
        nr.paint(g);
    }

    /** Paints the node's box alone. */
    public void paintNodesInverted(Graphics2D g, NodeRealizer nr) {
        nr.paintSloppy(g);
    }

    /** Paints the edge in full. */
    public void paintEdges(Graphics2D g, EdgeRealizer er) {
        er.paint(g);
    }

    /** Paints the edge's path alone. */
    public void paintEdgesInverted(Graphics2D g, EdgeRealizer er) {
        er.paintSloppy(g);
    }

    /** On an SVGGraphics2D: a new group becomes the parent element and the group that holds the graph. */
    private void begin(Graphics2D g) {
        if (!(g instanceof SVGGraphics2D)) return;
        svg = (SVGGraphics2D) g;
        setParentElement(createElement("g"));
    }

    protected Element getParentElement() {
        return parentElement;
    }

    /** What is painted from now on goes into the element. */
    protected void setParentElement(Element element) {
        parentElement = element;
        svg.setTopLevelGroup(element);
    }

    protected Element createElement(String tag) {
        return svg.getDOMFactory().createElementNS(SVGSyntax.SVG_NAMESPACE_URI, tag);
    }
}
