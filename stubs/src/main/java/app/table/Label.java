// Stand-in for the graph layout library's label of a node or an edge: its text, its size (measured from the text
// in size mode 0, or the content size set), its position code, visibility and selection; it paints its text
// centered in its box.
package app.table;

import app.geom.Bounds;
import app.model.LabelParameter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public abstract class Label {
    private static final Font FONT = new Font(Font.DIALOG, Font.PLAIN, 12);

    private String text;
    private boolean selected;
    private boolean visible = true;
    private byte sizeMode;
    private byte position;
    private boolean wordWrapping;
    private boolean rotating;
    private double contentWidth;
    private double contentHeight;

    protected Label(String text) {
        setText(text);
    }

    /** The label's box in world coordinates. */
    public abstract Bounds getBox();

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        calculateSize();
    }

    /** In size mode 0 the content size is the text's extent with a margin of 2 on every side. */
    public void calculateSize() {
        if (sizeMode != 0) return;
        double w = 0;
        double h = 0;
        if (text != null && !text.isEmpty()) {
            FontRenderContext frc = new FontRenderContext(null, true, true);
            for (String line : text.split("\r\n|\r|\n")) {
                Rectangle2D r = FONT.getStringBounds(line, frc);
                w = Math.max(w, r.getWidth());
                h += r.getHeight();
            }
            w += 4;
            h += 4;
        }
        contentWidth = w;
        contentHeight = h;
    }

    public double getWidth() {
        return rotating ? contentHeight : contentWidth;
    }

    public double getHeight() {
        return rotating ? contentWidth : contentHeight;
    }

    public double getContentWidth() {
        return contentWidth;
    }

    public double getContentHeight() {
        return contentHeight;
    }

    public void setContentSize(double width, double height) {
        contentWidth = width;
        contentHeight = height;
    }

    public byte getSizeMode() {
        return sizeMode;
    }

    public void setSizeMode(byte sizeMode) {
        this.sizeMode = sizeMode;
    }

    public byte getPosition() {
        return position;
    }

    public void setPosition(byte position) {
        this.position = position;
    }

    public LabelParameter getParameter() {
        return new LabelParameter(position);
    }

    public void setParameter(LabelParameter parameter) {
        position = parameter.getPosition();
    }

    /** Every parameter fits every label here. */
    public LabelParameter convertParameter(LabelParameter parameter) {
        return parameter;
    }

    public boolean isWordWrapping() {
        return wordWrapping;
    }

    public void setWordWrapping(boolean wordWrapping) {
        this.wordWrapping = wordWrapping;
    }

    public boolean isRotating() {
        return rotating;
    }

    public void setRotating(boolean rotating) {
        this.rotating = rotating;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Draws each line of the text, centered in the box, in black. */
    public void paint(Graphics2D g) {
        if (!visible || text == null || text.isEmpty()) return;
        Bounds box = getBox();
        Color color = g.getColor();
        Font font = g.getFont();
        g.setColor(Color.BLACK);
        g.setFont(FONT);
        String[] lines = text.split("\r\n|\r|\n");
        double lineHeight = (contentHeight - 4) / lines.length;
        for (int i = 0; i < lines.length; i++) {
            double w = FONT.getStringBounds(lines[i], g.getFontRenderContext()).getWidth();
            g.drawString(lines[i], (float) (box.x + (box.width - w) / 2),
                (float) (box.y + 2 + lineHeight * i + FONT.getLineMetrics(lines[i], g.getFontRenderContext()).getAscent()));
        }
        g.setColor(color);
        g.setFont(font);
    }
}
