/*
 * Extends the generic node serializer so that group node geometries are written and read under the
 * type name GenericGroupNode. Writing first emits the generic attributes. It then adds a State
 * element with the auto-resize flag, the closed flag and a closed size, followed by Insets and
 * BorderInsets elements written through SerializerSupport. Reading runs the generic part first,
 * then walks the direct child elements in the namespace the writer uses, applying State, Insets
 * and BorderInsets to the geometry.
 */
package app.graphml.serializer;

import X.graph.NodeGeometry;
import app.graph.sync.GroupNodeGeometry;
import app.io.graphml.input.GraphmlParseException;
import app.io.graphml.input.ReadContext;
import app.io.graphml.output.GraphmlWriteException;
import app.io.graphml.output.WriteContext;
import app.io.graphml.output.XmlWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GroupNodeSerializer extends GenericNodeSerializer {
  public String getTypeName() {
    return "GenericGroupNode";
  }

  public Class getRealizerClass() {
    return GroupNodeGeometry.class;
  }

  public void writeAttributes(NodeGeometry node, XmlWriter wr, WriteContext sp) throws GraphmlWriteException {
    super.writeAttributes(node, wr, sp);
    GroupNodeGeometry gn = (GroupNodeGeometry) node;
    try {
      wr.writeStartElement("State", "http://www.yworks.com/xml/graphml")
          .writeAttribute("autoResize", gn.isAutoResize())
          .writeAttribute("closed", gn.isClosed());

      // A closed group's current size is its closed size, so that size is written. An open group
      // writes its stored closed size instead. A closed node that is 80 wide and 30 high writes
      // closedWidth 80 and closedHeight 30.
      if (gn.isClosed()) {
        wr.writeAttribute("closedHeight", gn.getHeight())
            .writeAttribute("closedWidth", gn.getWidth());
      } else {
        wr.writeAttribute("closedHeight", gn.getClosedHeight())
            .writeAttribute("closedWidth", gn.getClosedWidth());
      }

      // State is ended before the insets are written, so Insets and BorderInsets become its
      // siblings, which is where readAttributes looks for them.
      wr.writeEndElement();
      SerializerSupport.writeInsets(wr, "Insets", gn.getInsets());
      SerializerSupport.writeInsets(wr, "BorderInsets", gn.getBorderInsets());
    } catch(GraphmlWriteException e) {
      throw e;
    }
  }

  public void readAttributes
      (NodeGeometry node, Node ele, ReadContext spParams)
      throws GraphmlParseException
  {
    super.readAttributes(node, ele, spParams);
    GroupNodeGeometry gn = (GroupNodeGeometry) node;


    Node n;
    final NodeList cs = ele.getChildNodes();
    {
      for (int i = 0; i < cs.getLength(); i++){
        n = cs.item(i);
        NamedNodeMap nnm = n.getAttributes();

        if (n.getNodeType() == Node.ELEMENT_NODE &&
            "http://www.yworks.com/xml/graphml".equals(n.getNamespaceURI()))
        {
          String qn = n.getLocalName();

          // Each State attribute is optional, and closed is applied after the closed size. A
          // non-numeric size makes Double.parseDouble throw NumberFormatException rather than
          // GraphmlParseException.
          if ("State".equals(qn)) {
            n = nnm.getNamedItem("autoResize");
            if (n != null) {
              gn.setAutoResize(Boolean.valueOf(n.getNodeValue()).booleanValue());
            }
            n = nnm.getNamedItem("closedHeight");
            if (n != null) {
              gn.setClosedHeight(Double.parseDouble(n.getNodeValue()));
            }
            n = nnm.getNamedItem("closedWidth");
            if (n != null) {
              gn.setClosedWidth(Double.parseDouble(n.getNodeValue()));
            }
            n = nnm.getNamedItem("closed");
            if (n != null) {
              gn.setClosed(Boolean.valueOf(n.getNodeValue()).booleanValue());
            }

          }
          if ("Insets".equals(qn)) {
            gn.setInsets(SerializerSupport.readInsets(n));
          }
          if ("BorderInsets".equals(qn)) {
            gn.setBorderInsets(SerializerSupport.readInsets(n));
          }
        }
      }
    }
  }
}
