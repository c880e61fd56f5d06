/*
 * Tests an SVG writer that paints a graph through a Batik SVGGraphics2D. Each node and edge
 * becomes a "g" element with an id made from its kind and index, and edges come before nodes in
 * the document. It checks that labels are written as text and restored afterwards, and that split
 * mode groups a label's lines.
 */
package svg.writer;

import app.graph.Node;
import app.table.Graph2D;
import app.table.NodeLabel;
import java.util.ArrayList;
import java.util.List;
import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.svggen.SVGSyntax;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static org.junit.jupiter.api.Assertions.*;

class SvgGraphWriterTest {
  /**
   * Paints the graph into a fresh SVG DOM document and returns its root element, so tests can
   * search the produced elements.
   */
  private static Element write(SvgGraphWriter writer, Graph2D graph) {
    SVGGraphics2D svg = new SVGGraphics2D(GenericDOMImplementation.getDOMImplementation()
        .createDocument(SVGSyntax.SVG_NAMESPACE_URI, "svg", null));
    writer.paintGraph(svg, graph);
    return svg.getRoot();
  }

  /**
   * Linear search over every "g" element in document order; returns the first with the given id,
   * or null if none has it.
   */
  private static Element group(Element root, String id) {
    NodeList groups = root.getElementsByTagName("g");
    for (int i = 0; i < groups.getLength(); i++) {
      if (id.equals(((Element) groups.item(i)).getAttribute("id"))) return (Element) groups.item(i);
    }
    return null;
  }

  @Test
  void eachNodeAndEdgeIsAGroupWithItsId() {
    Graph2D graph = new Graph2D();
    Node a = graph.createNode(0, 0, 30, 20, "a");
    Node b = graph.createNode(60, 0, 30, 20, "b");
    graph.createEdge(a, b);
    // The label object is kept so it can be compared by identity after writing.
    NodeLabel label = graph.getNodeRealizer(a).getLabel();

    Element root = write(new SvgGraphWriter(), graph);

    List ids = new ArrayList();
    NodeList groups = root.getElementsByTagName("g");
    for (int i = 0; i < groups.getLength(); i++) {
      String id = ((Element) groups.item(i)).getAttribute("id");
      // Groups without an id attribute read as an empty string and are skipped.
      if (!id.isEmpty()) ids.add(id);
    }
    // The edge group comes before both node groups, and nodes are numbered in creation order.
    assertEquals(List.of("y.edge.0", "y.node.0", "y.node.1"), ids);
    NodeList texts = group(root, "y.node.1").getElementsByTagName("text");
    assertEquals(1, texts.getLength());
    assertEquals("b", texts.item(0).getTextContent());
    // The edge's group contains at least one path element for its line.
    assertTrue(group(root, "y.edge.0").getElementsByTagName("path").getLength() > 0);
    // The wrapped labels are put back.
    assertSame(label, graph.getNodeRealizer(a).getLabel());
  }

  @Test
  void splitModeGroupsTheLinesOfALabel() {
    Graph2D graph = new Graph2D();
    graph.createNode(0, 0, 60, 40, "one\ntwo");
    SvgGraphWriter writer = new SvgGraphWriter();
    writer.setLabelMode(SvgGraphWriter.MODE_SPLIT);

    Element node = group(write(writer, graph), "y.node.0");

    NodeList texts = node.getElementsByTagName("text");
    assertEquals(2, texts.getLength());
    // The two lines "one" and "two" become two text elements under one shared parent.
    assertSame(texts.item(0).getParentNode(), texts.item(1).getParentNode());
    // That parent holds just these two text elements.
    assertEquals(2, ((Element) texts.item(0).getParentNode()).getElementsByTagName("text").getLength());
    assertEquals("g", texts.item(0).getParentNode().getNodeName());
  }
}
