// Stand-in for the graph library's base of custom node painters: paints a node through paintNode and gives the
// colours and stroke of the realizer, in the selection's variant when the node is selected.
package X.graph;

import app.table.NodeRealizer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public abstract class NodePainter implements NodeRealizer.Painter {
    public void paint(NodeRealizer realizer, Graphics2D g) {
        paintNode(realizer, g, false);
    }

    protected abstract void paintNode(NodeRealizer realizer, Graphics2D g, boolean sloppy);

    protected boolean inSelectionMode(NodeRealizer realizer, Graphics2D g) {
        return realizer.isSelected();
    }

    protected boolean isFillEnabled(NodeRealizer realizer, Graphics2D g) {
        Color color = fillColorFor(realizer, inSelectionMode(realizer, g));
        if (color != null) g.setColor(color);
        return color != null;
    }

    protected boolean isStrokeEnabled(NodeRealizer realizer, Graphics2D g) {
        Color color = strokeColorFor(realizer, inSelectionMode(realizer, g));
        if (color != null) g.setColor(color);
        return color != null;
    }

    /** The fill colour, darker for a selected node. */
    protected Color fillColorFor(NodeRealizer realizer, boolean selected) {
        Color color = realizer.getFillColor();
        return color != null && selected ? color.darker() : color;
    }

    protected Color strokeColorFor(NodeRealizer realizer, boolean selected) {
        return realizer.getLineColor();
    }

    /** One unit wide, two for a selected node. */
    protected Stroke strokeFor(NodeRealizer realizer, boolean selected) {
        return new BasicStroke(selected ? 2 : 1);
    }

    protected Color baseColorFor(NodeRealizer realizer, boolean selected) {
        return fillColorFor(realizer, selected);
    }

    /** Gradients are drawn on every Graphics2D. */
    protected boolean supportsGradient(Graphics2D g) {
        return true;
    }
}
