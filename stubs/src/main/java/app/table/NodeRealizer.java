// Stand-in for the graph layout library's node realizer: the box, labels, ports, colours, selection and painting of
// one node of a view graph; it is the node's layout, so a layout of the graph moves it. A painter set on it paints
// the node in its place.
package app.table;

import app.graph.Node;
import app.layout.NodeLayout;
import tree.view.BoundsAdapter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class NodeRealizer extends NodeLayout {
    /** The obfuscator's guard flag; always off. */
    public static boolean abort;

    private static final ConfigRegistry FACTORY = new ConfigRegistry((Initializer) null);

    /** Paints a node in its realizer's place. */
    public interface Painter {
        void paint(NodeRealizer realizer, Graphics2D g);
    }

    RealizerConfig config;
    private Node node;
    private final List labels = new ArrayList();
    private final List ports = new ArrayList();
    private boolean selected;
    private boolean visible = true;
    private byte type;
    private Color fillColor = new Color(255, 204, 0);
    private Color lineColor = Color.BLACK;
    private Painter painter;
    private BoundsAdapter boundsAdapter;
    private SizeConstraints sizeConstraints;

    /** The registry of the realizer configurations. */
    public static ConfigRegistry getFactory() {
        return FACTORY;
    }

    public abstract NodeRealizer createCopy();

    /** Copies the box, colours, painter, type and label texts of the given realizer. */
    protected void copyFrom(NodeRealizer other) {
        setFrame(other.getX(), other.getY(), other.getWidth(), other.getHeight());
        fillColor = other.fillColor;
        lineColor = other.lineColor;
        painter = other.painter;
        type = other.type;
        config = other.config;
        for (int i = 0; i < other.labelCount(); i++) addLabel(new NodeLabel(other.getLabel(i).getText()));
    }

    /** Applies the named configuration of the registry; an unknown name throws. */
    public void setConfiguration(String name) {
        FACTORY.setConfig(this, name);
    }

    public String getConfigurationId() {
        return config == null ? null : config.name;
    }

    /** Lays out the labels again: their boxes follow the node, so there is nothing kept to redo. */
    public void refreshLayout() {
    }

    /** Takes the styles again: none is kept apart from the realizer here. */
    public void refreshStyles() {
    }

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public void setFrame(double x, double y, double width, double height) {
        setLocation(x, y);
        setSize(width, height);
    }

    public double getCenterX() {
        return getX() + getWidth() / 2;
    }

    public double getCenterY() {
        return getY() + getHeight() / 2;
    }

    public void setCenter(double x, double y) {
        setLocation(x - getWidth() / 2, y - getHeight() / 2);
    }

    public void moveBy(double dx, double dy) {
        setLocation(getX() + dx, getY() + dy);
    }

    public Rectangle2D.Double getBoundingBox() {
        return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
    }

    /** Whether the node's box lies wholly in the given box. */
    public boolean isInBox(double x, double y, double width, double height) {
        return new Rectangle2D.Double(x, y, width, height).contains(getBoundingBox());
    }

    /** Adds the node's box to r; an empty r (negative width or height) becomes the box. */
    public void addBoundsTo(Rectangle r) {
        Rectangle box = getBoundingBox().getBounds();
        if (r.width < 0 || r.height < 0) r.setBounds(box); else r.add(box);
    }

    public void addBoundsTo(Rectangle r, byte type) {
        if (this.type == type) addBoundsTo(r);
    }

    /** Adds the node's box to r; an empty r (negative width or height) becomes the box. */
    public void calcUnionRect(Rectangle2D r) {
        if (r.getWidth() < 0 || r.getHeight() < 0) r.setRect(getBoundingBox()); else r.add(getBoundingBox());
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public int labelCount() {
        return labels.size();
    }

    public NodeLabel getLabel() {
        return getLabel(0);
    }

    public NodeLabel getLabel(int i) {
        return (NodeLabel) labels.get(i);
    }

    public void addLabel(NodeLabel label) {
        label.realizer = this;
        labels.add(label);
    }

    public void removeLabel(int i) {
        labels.remove(i);
    }

    public void removeLabel(NodeLabel label) {
        labels.remove(label);
    }

    /** The first label's text, or an empty string for a node without labels. */
    public String getLabelText() {
        return labels.isEmpty() ? "" : getLabel().getText();
    }

    /** Sets the first label's text; a node without labels gets one. */
    public void setLabelText(String text) {
        if (labels.isEmpty()) addLabel(new NodeLabel(text)); else getLabel().setText(text);
    }

    public Iterator ports() {
        return ports.iterator();
    }

    public int portCount() {
        return ports.size();
    }

    public Port getPort(int i) {
        return (Port) ports.get(i);
    }

    public void removePort(int i) {
        ports.remove(i);
    }

    public boolean isSelected() {
        return selected;
    }

    /** A change of the selection is told to the graph's selection listeners. */
    public void setSelected(boolean selected) {
        if (this.selected == selected) return;
        this.selected = selected;
        if (node != null && node.getGraph() instanceof Graph2D) ((Graph2D) node.getGraph()).fireSelectionEvent(node);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** A hidden node is one not shown: the opposite of visible. */
    public boolean isHidden() {
        return !visible;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public Painter getPainter() {
        return painter;
    }

    public void setPainter(Painter painter) {
        this.painter = painter;
    }

    public BoundsAdapter getBoundsAdapter() {
        return boundsAdapter;
    }

    public void setBoundsAdapter(BoundsAdapter boundsAdapter) {
        this.boundsAdapter = boundsAdapter;
    }

    public SizeConstraints getSizeConstraints() {
        return sizeConstraints;
    }

    public void setSizeConstraints(SizeConstraints sizeConstraints) {
        this.sizeConstraints = sizeConstraints;
    }

    /** Paints a visible node: through its painter if it has one, else as a box; then its labels. */
    public void paint(Graphics2D g) {
        if (!visible) return;
        if (painter != null) painter.paint(this, g); else paintNode(g);
        for (int i = 0; i < labelCount(); i++) getLabel(i).paint(g);
    }

    /** Paints a visible node as its box alone. */
    public void paintSloppy(Graphics2D g) {
        if (visible) paintNode(g);
    }

    /** Fills the box with the fill colour and draws its border with the line colour. */
    protected void paintNode(Graphics2D g) {
        Color color = g.getColor();
        if (fillColor != null) {
            g.setColor(fillColor);
            g.fill(getBoundingBox());
        }
        if (lineColor != null) {
            g.setColor(lineColor);
            g.draw(getBoundingBox());
        }
        g.setColor(color);
    }
}
