/*
 * Paints a node by drawing an SvgDocument into the realizer's x, y, width and height, skipping
 * invisible realizers. The document comes from a URL or is passed in, and can be replaced later.
 */
package svg.painter;

import app.table.AbstractNodePainter;
import app.table.NodeRealizer;

import java.awt.Graphics2D;
import java.net.URL;

public class SvgNodePainter extends AbstractNodePainter {

  private SvgDocument document;

  public SvgNodePainter(URL documentUrl) {
    this.document = new SvgDocument(documentUrl);
  }

  public SvgNodePainter(SvgDocument svgDocument) {
    this.document = svgDocument;
  }

  protected void paintNodeIfVisible(NodeRealizer nr, Graphics2D g, boolean sh) {
    if (nr.isVisible()) {
      document.paint(g, nr.getX(), nr.getY(), nr.getWidth(), nr.getHeight());
    }
  }

  public SvgDocument getDocument() {
    return document;
  }

  public void setDocument(SvgDocument document) {
    this.document = document;
  }
}
