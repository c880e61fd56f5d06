/*
 * Checks that an SVG node painter draws its document scaled into a node's frame and draws nothing
 * for a hidden node. The SVG is a 10 by 10 square whose left half is a red rectangle. The node
 * frame is 40 by 40 at (10, 10), so the document is scaled by 4 and the red part covers x from 10
 * to 30.
 */
package svg.painter;

import app.table.DefaultNodeRealizer;
import app.table.NodeRealizer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class SvgNodePainterTest {
  @Test
  void paintsTheDocumentScaledIntoVisibleNodes(@TempDir Path dir) throws Exception {
    Path file = dir.resolve("red.svg");
    Files.writeString(file, "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"10\">"
        + "<rect width=\"5\" height=\"10\" fill=\"#ff0000\"/></svg>");
    SvgNodePainter painter = new SvgNodePainter(file.toUri().toURL());
    NodeRealizer node = new DefaultNodeRealizer();
    node.setFrame(10, 10, 40, 40);

    // An RGB image starts all black, so any pixel the painter leaves untouched reads as black.
    BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    painter.paint(node, g);
    // The left half of the document fills the left half of the node.
    assertEquals(Color.RED.getRGB(), image.getRGB(20, 40));
    // The point x 40 lies in the node's right half, from 30 to 50, where the document has no fill.
    assertEquals(Color.BLACK.getRGB(), image.getRGB(40, 40));
    // The point (5, 5) is outside the node's frame, which starts at (10, 10).
    assertEquals(Color.BLACK.getRGB(), image.getRGB(5, 5));

    node.setVisible(false);
    BufferedImage hidden = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
    painter.paint(node, hidden.createGraphics());
    // Once the node is hidden, nothing is painted, even where the red half would be.
    assertEquals(Color.BLACK.getRGB(), hidden.getRGB(20, 40));
  }
}
