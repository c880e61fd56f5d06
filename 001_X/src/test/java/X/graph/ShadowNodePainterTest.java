/*
 * Checks that ShadowNodePainter, set as a node's painter, fills the node in its color and draws a
 * shadow offset below and to the right. It also checks that hit tests follow the rounded outline
 * and that the shadow pixel stays white once painting is turned off.
 */
package X.graph;

import app.table.DefaultNodeRealizer;
import app.table.NodeRealizer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ShadowNodePainterTest {
  /**
   * Draws the node on an 80×60 canvas cleared to white, so any pixel the painter leaves alone
   * reads as Color.WHITE.
   */
  private static BufferedImage paint(NodeRealizer node) {
    BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, 80, 60);
    node.paint(g);
    return image;
  }

  @Test
  void paintsShadowFillAndRoundedShape() {
    NodeRealizer node = new DefaultNodeRealizer();
    node.setFrame(10, 10, 40, 20);
    node.setFillColor(Color.BLUE);
    ShadowNodePainter painter = new ShadowNodePainter();
    node.setPainter(painter);

    BufferedImage image = paint(node);
    // The point (45,27) lies inside the frame, which spans x 10–50 and y 10–30.
    assertEquals(Color.BLUE.getRGB(), image.getRGB(45, 27));
    // The shadow lies below and right of the node, by the offset of 3.
    Color shadow = new Color(image.getRGB(51, 31));
    // The shadow pixel must be darker than white, with equal red and blue parts.
    assertTrue(shadow.getRed() < 255 && shadow.getRed() == shadow.getBlue());
    // The point (55,35) lies beyond the shadow, which ends at x 53 and y 33.
    assertEquals(Color.WHITE.getRGB(), image.getRGB(55, 35));

    assertTrue(painter.containsPoint(node, 30, 20));
    // This point sits just inside the frame's corner but outside the rounded shape.
    assertFalse(painter.containsPoint(node, 10.1, 10.1));

    painter.setPaintingEnabled(false);
    assertEquals(Color.WHITE.getRGB(), paint(node).getRGB(51, 31));
  }
}
