/*
 * Defines an SVG export format with a VIEWPORT option and an SvgExportHelper writer. While the
 * graph is written, the helper's own edit mode becomes the graph's current mode and takes over the
 * old mode's state and any node decorator. The outer finally block removes that temporary mode and
 * restores the old one even if writing throws.
 */
package svg.format;

import app.io.handler.ExportFormat;
import app.option.OptionSet;
import app.output.OutputHandler;
import app.table.Decorator;
import app.table.EditMode;
import app.table.Graph2D;
import app.table.NodeDecorator;
import svg.writer.SvgExportHelper;

public class SvgExportFormat extends ExportFormat {
  private final static String FORMAT_NAME = "SVG_OUTPUT";

  public SvgExportFormat() {
    super(FORMAT_NAME, "[RW]", "SVG Export");
    setType((byte)0);
  }

  protected OptionSet createAttributes() {
    OptionSet ufa = new OptionSet(FORMAT_NAME);
    ufa.addOption("VIEWPORT");
    configureOptions(ufa);
    return ufa;
  }

  protected OutputHandler newWriter() {
    return new SvgExportHelper();
  }

  protected void writeGraph() {
    final SvgExportHelper helper = (SvgExportHelper)getWriter();
    final Graph2D g = getGraph();

    EditMode editmode = helper.createEditMode(g);
    EditMode oldEditMode = getEditMode();

    g.setCurrentMode(editmode);
    try {
    initEditMode(editmode,oldEditMode);
    editmode.setState(oldEditMode.getState());

    Decorator decorator = oldEditMode.getDecorator();
    if (decorator instanceof NodeDecorator) {
      NodeDecorator ndecorator = (NodeDecorator)decorator;
      // The decorator is pointed at the new mode only for the write, and the inner finally binds
      // it back to the old mode.
      ndecorator.setEditMode(editmode);
      editmode.setDecorator(ndecorator);
      try {
        super.writeGraph();
      } finally {
        ndecorator.setEditMode(oldEditMode);
      }
    } else {
      super.writeGraph();
    }

    } finally {
      g.removeMode(g.getCurrentMode());
      g.setCurrentMode(oldEditMode);
    }
  }
}
