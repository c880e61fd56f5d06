/*
 * Writes each node and edge as its own SVG group element, with an id built from its index, then
 * calls overridable hooks to add custom attributes. The label mode decides how labels reach the
 * output. Wrap mode swaps labels for wrapper proxies bound to the group, group mode paints each
 * label into a child group, and split mode gathers the text lines of multi-line labels into a
 * group. Other values paint normally. All drawing goes into a shared current parent element, which
 * each step sets before painting and resets afterwards.
 */
package svg.writer;

import app.table.EdgeLabel;
import app.table.EdgeRealizer;
import app.table.Graph2D;
import app.table.NodeLabel;
import app.table.NodeRealizer;

import java.awt.Graphics2D;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SvgGraphWriter extends GraphWriter {

  public static final byte MODE_NONE = 0;
  public static final byte MODE_SPLIT = 1;
  public static final byte MODE_GROUP = 2;
  public static final byte MODE_WRAP = 3;
  /**
   * Picks the label handling in paintNode and paintEdge; starts as MODE_WRAP, and any value other
   * than the three named modes falls through to plain painting.
   */
  private byte labelMode;

  public SvgGraphWriter() {
    labelMode = MODE_WRAP;
  }

  /**
   * prepareOutput runs before every full paint and every overlay paint, giving subclasses a point
   * to reset per-output state.
   */
  public void paintGraph(final Graphics2D g, final Graph2D g_) {
    prepareOutput();
    super.paintGraph(g, g_);
  }

  public void paintGraphOverlay(final Graphics2D g, final Graph2D g_) {
    prepareOutput();
    super.paintGraphOverlay(g, g_);
  }

  public void paintNodes(final Graphics2D g, final NodeRealizer nr) {
    paintNode(g, nr, false);
  }

  public void paintNodesInverted(final Graphics2D g, final NodeRealizer nr) {
    paintNode(g, nr, true);
  }

  /**
   * paintEdgesInverted passes false and paintEdges passes true; paintEdge and its helpers read the
   * flag the same reversed way, so true ends in super.paintEdges and false in
   * super.paintEdgesInverted.
   */
  public void paintEdgesInverted(final Graphics2D g, final EdgeRealizer er) {
    paintEdge(g, er, false);
  }

  public void paintEdges(final Graphics2D g, final EdgeRealizer er) {
    paintEdge(g, er, true);
  }

  /**
   * Puts everything drawn for one node into a new "g" element appended to the current parent.
   * Making that group the parent routes the node's shapes and labels into it, and restoring the
   * old parent lets the next node land beside it; writeNode then gets the filled group.
   */
  protected void paintNode(
    final Graphics2D g,
    final NodeRealizer nr,
    final boolean inverted) {
    final Element root = getParentElement();
    final Element ne = createElement("g");
    ne.setAttribute("id", nodeId(nr.getNode()));
    root.appendChild(ne);
    setParentElement(ne);

    switch (getLabelMode()) {
    case MODE_WRAP:
      writeNodeWrappers(g, nr, inverted, ne);
      break;
    case MODE_GROUP:
      writeNodeGroups(g, nr, inverted, ne);
      break;
    case MODE_SPLIT:
      writeNodeTexts(g, nr, inverted, ne);
      break;
    default:
      if (inverted) {
        super.paintNodesInverted(g, nr);
      } else {
        super.paintNodes(g, nr);
      }
      break;
    }

    setParentElement(root);
    writeNode(nr.getNode(),ne);
  }

  private void writeNodeWrappers(
    final Graphics2D g,
    final NodeRealizer nr,
    final boolean inverted,
    final Element ne) {
    // temporarily replace each label by a wrapper bound to the node element
    final int nrLabelCount = nr.labelCount();
    final NodeLabelWrapper[] w = new NodeLabelWrapper[nrLabelCount];
    // Labels are removed from the last index down so the remaining indices stay valid; each
    // wrapper keeps its original label for restoring.
    for (int i = nrLabelCount - 1; i > -1; --i) {
      final NodeLabel l = nr.getLabel(i);
      w[i] = new NodeLabelWrapper(this, ne, l);
      nr.removeLabel(l);
    }
    // Proxies go back in index order, so label i still maps to wrapper i.
    for (int i = 0; i < nrLabelCount; ++i) {
      nr.addLabel(NodeLabelWrapper.proxyLabel(w[i]));
    }

    try {
      if (inverted) {
        super.paintNodesInverted(g, nr);
      } else {
        super.paintNodes(g, nr);
      }
    } finally {
      // Runs in finally so a failed paint does not leave proxies on the realizer; the originals
      // return in their old order.
      for (int i = nrLabelCount - 1; i > -1; --i) {
        nr.removeLabel(nr.getLabel(i));
      }
      for (int i = 0; i < nrLabelCount; ++i) {
        nr.addLabel(NodeLabelWrapper.originalLabel(w[i]));
      }
    }
  }

  private void writeNodeGroups(
    final Graphics2D g,
    final NodeRealizer nr,
    final boolean inverted,
    final Element ne) {
    if (inverted) {
      super.paintNodesInverted(g, nr);
    } else {
      // paint the node without labels, then each label into its own group
      final int nrLabelCount = nr.labelCount();
      // Each label's visibility is saved and cleared so the node body paints without labels; the
      // finally block restores the saved flags even if painting throws.
      final boolean[] show = new boolean[nrLabelCount];
      for (int i = 0; i < nrLabelCount; ++i) {
        final NodeLabel label = nr.getLabel(i);
        show[i] = label.isVisible();
        label.setVisible(false);
      }
      try {
        super.paintNodes(g, nr);
      } finally {
        for (int i = 0; i < nrLabelCount; ++i) {
          nr.getLabel(i).setVisible(show[i]);
        }
      }
      // Each label then gets its own child group of the node element, in index order, and that
      // group is the parent while the label paints.
      for (int i = 0; i < nrLabelCount; ++i) {
        final NodeLabel label = nr.getLabel(i);
        final Element g_ = createElement("g");
        ne.appendChild(g_);
        setParentElement(g_);
        try {
          label.paint(g);
        } finally {
          // The node group is made the parent again before the hook runs, so writeNodeLabel
          // receives the finished label group.
          setParentElement(ne);
          writeNodeLabel(label,g_);
        }
      }
    }
  }

  private void writeNodeTexts(
    final Graphics2D g,
    final NodeRealizer nr,
    final boolean inverted,
    final Element ne) {
    if (inverted) {
      super.paintNodesInverted(g, nr);
    } else {
      super.paintNodes(g, nr);
    }
    // the text elements of a multi-line label are moved into a common group
    final NodeList texts = ne.getElementsByTagName("text");
    final Node[] textElements = new Node[texts.getLength()];
    for (int i = 0; i < textElements.length; ++i) {
      textElements[i] = texts.item(i);
    }
    final int nrLabelCount = nr.labelCount();
    int labelIndex = 0;
    for (int i = 0; i < nrLabelCount; ++i) {
      final NodeLabel nrLabel = nr.getLabel(i);
      if (nrLabel.isVisible() && ! "".equals(nrLabel.getText())) {
        // StringTokenizer merges adjacent delimiters and skips leading or trailing ones, so
        // "a\r\nb" counts two lines and "a\n\nb\n" also counts two.
        final int lineCount = new StringTokenizer(nrLabel.getText(), "\n\r").countTokens();
        if (lineCount > 1) {
          final Element g_ = createElement("g");
          // Relies on each visible, non-empty label producing one text element per counted line,
          // in label order, which labelIndex walks. The group takes the first line's place, then
          // all of the label's lines move into it.
          final Node owner = textElements[labelIndex].getParentNode();
          owner.insertBefore(g_,textElements[labelIndex]);
          for (int k = 0; k < lineCount; ++k, ++labelIndex) {
            final Element text = (Element)textElements[labelIndex];
            owner.removeChild(text);
            g_.appendChild(text);
          }
          writeNodeLabel(nrLabel,g_);
        } else {
          writeNodeLabel(nrLabel,(Element)textElements[labelIndex]);
          ++labelIndex;
        }
      }
    }
  }

  /**
   * Same structure as paintNode: a "g" carrying edgeId is the parent while painting, then
   * writeEdge receives it.
   */
  protected void paintEdge(
    final Graphics2D g,
    final EdgeRealizer er,
    final boolean inverted) {
    final Element root = getParentElement();
    final Element ee = createElement("g");
    ee.setAttribute("id", edgeId(er.getEdge()));
    root.appendChild(ee);
    setParentElement(ee);

    switch (getLabelMode()) {
    case MODE_WRAP:
      writeEdgeWrappers(g, er, inverted, ee);
      break;
    case MODE_GROUP:
      writeEdgeGroups(g, er, inverted, ee);
      break;
    case MODE_SPLIT:
      writeEdgeTexts(g, er, inverted, ee);
      break;
    default:
      if (inverted) {
        super.paintEdges(g, er);
      } else {
        super.paintEdgesInverted(g, er);
      }
      break;
    }

    setParentElement(root);
    writeEdge(er.getEdge(),ee);
  }

  private void writeEdgeWrappers(
    final Graphics2D g,
    final EdgeRealizer er,
    final boolean inverted,
    final Element ee) {
    // temporarily replace each label by a wrapper bound to the edge element
    final int erLabelCount = er.labelCount();
    final EdgeLabelWrapper[] w = new EdgeLabelWrapper[erLabelCount];
    for (int i = erLabelCount - 1; i > -1; --i) {
      final EdgeLabel l = er.getLabel(i);
      w[i] = new EdgeLabelWrapper(this, ee, l);
      er.removeLabel(l);
    }
    for (int i = 0; i < erLabelCount; ++i) {
      er.addLabel(EdgeLabelWrapper.proxyLabel(w[i]));
    }

    try {
      if (inverted) {
        super.paintEdges(g, er);
      } else {
        super.paintEdgesInverted(g, er);
      }
    } finally {
      if (labelMode == MODE_WRAP) {
        for (int i = erLabelCount - 1; i > -1; --i) {
          er.removeLabel(er.getLabel(i));
        }
        for (int i = 0; i < erLabelCount; ++i) {
          er.addLabel(EdgeLabelWrapper.originalLabel(w[i]));
        }
      }
    }
  }

  private void writeEdgeGroups(
    final Graphics2D g,
    final EdgeRealizer er,
    final boolean inverted,
    final Element ee) {
    // Separate label groups are made only when the flag is true, which is the paintEdges path;
    // false paints the edge and its labels together.
    if (!inverted) {
      super.paintEdgesInverted(g, er);
    } else {
      // paint the edge without labels, then each label into its own group
      final int erLabelCount = er.labelCount();
      final boolean[] show = new boolean[erLabelCount];
      for (int i = 0; i < erLabelCount; ++i) {
        final EdgeLabel label = er.getLabel(i);
        show[i] = label.isVisible();
        label.setVisible(false);
      }
      try {
        super.paintEdges(g, er);
      } finally {
        for (int i = 0; i < erLabelCount; ++i) {
          er.getLabel(i).setVisible(show[i]);
        }
      }
      for (int i = 0; i < erLabelCount; ++i) {
        final EdgeLabel label = er.getLabel(i);
        final Element g_ = createElement("g");
        ee.appendChild(g_);
        setParentElement(g_);
        try {
          label.paint(g);
        } finally {
          setParentElement(ee);
          writeEdgeLabel(label,g_);
        }
      }
    }
  }

  private void writeEdgeTexts(
    final Graphics2D g,
    final EdgeRealizer er,
    final boolean inverted,
    final Element ee) {
    if (inverted) {
      super.paintEdges(g, er);
    } else {
      super.paintEdgesInverted(g, er);
    }
    final int erLabelCount = er.labelCount();
    // the text elements of a multi-line label are moved into a common group
    final NodeList texts = ee.getElementsByTagName("text");
    final Node[] textElements = new Node[texts.getLength()];
    for (int i = 0; i < textElements.length; ++i) {
      textElements[i] = texts.item(i);
    }
    int labelIndex = 0;
    for (int i = 0; i < erLabelCount; ++i) {
      final EdgeLabel erLabel = er.getLabel(i);
      if (erLabel.isVisible() && ! "".equals(erLabel.getText())) {
        final int lineCount = new StringTokenizer(erLabel.getText(), "\n\r").countTokens();
        if (lineCount > 1) {
          final Element g_ = createElement("g");
          final Node owner = textElements[labelIndex].getParentNode();
          owner.insertBefore(g_,textElements[labelIndex]);
          for (int k = 0; k < lineCount; ++k, ++labelIndex) {
            final Element text = (Element)textElements[labelIndex];
            owner.removeChild(text);
            g_.appendChild(text);
          }
          writeEdgeLabel(erLabel,g_);
        } else {
          writeEdgeLabel(erLabel,(Element)textElements[labelIndex]);
          ++labelIndex;
        }
      }
    }
  }

  /**
   * writeNode, writeNodeLabel, writeEdge and writeEdgeLabel do nothing here; subclasses override
   * them to add attributes to the finished group or text element.
   */
  protected void writeNode(final app.graph.Node n, final Element ne) {
    // custom node attributes go here
  }

  protected void writeNodeLabel(final NodeLabel label, final Element le) {
    // custom node label attributes go here
  }

  protected void writeEdge(final app.graph.Edge e, final Element ee) {
    // custom edge attributes go here
  }

  protected void writeEdgeLabel(final EdgeLabel label, final Element le) {
    // custom edge label attributes go here
  }

  protected void prepareOutput() {
    // hook called before the graph is painted
  }

  /**
   * Node index 3 yields "y.node.3"; ids stay distinct only as long as the indices do.
   */
  protected String nodeId(final app.graph.Node n) {
    return "y.node." + n.index();
  }

  protected String edgeId(final app.graph.Edge e) {
    return "y.edge." + e.index();
  }

  public byte getLabelMode() {
    return labelMode;
  }

  public void setLabelMode(final byte mode) {
    labelMode = mode;
  }
}
