// Stand-in for the graph layout library's painter of a shape: its fill, its border, or its outline in the
// graphics' own colour.
package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

class BasePainter {
    Shape shape;
    Color fillColor;
    Color lineColor;

    void drawFill(Graphics2D g) {
        if (shape == null || fillColor == null) return;
        Color old = g.getColor();
        g.setColor(fillColor);
        g.fill(shape);
        g.setColor(old);
    }

    void drawBorder(Graphics2D g) {
        if (shape == null || lineColor == null) return;
        Color old = g.getColor();
        g.setColor(lineColor);
        g.draw(shape);
        g.setColor(old);
    }

    void paintTo(Graphics2D g) {
        if (shape != null) g.draw(shape);
    }
}
