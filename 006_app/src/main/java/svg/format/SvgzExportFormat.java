/*
 * Defines the SVGZ export format with a VIEWPORT option and an SvgzExportHelper writer. For the
 * duration of writing, the helper's edit mode is initialised from the old one and made the graph's
 * current mode. The finally block removes it and restores the old mode even when writing throws.
 */
package svg.format;

import app.io.handler.ExportFormat;
import app.option.OptionSet;
import app.output.OutputHandler;
import app.table.EditMode;
import app.table.Graph2D;
import svg.writer.SvgzExportHelper;

public class SvgzExportFormat extends ExportFormat {
  private final static String FORMAT_NAME = "SVGZ_OUTPUT";

  public SvgzExportFormat() {
    super(FORMAT_NAME, "[RW]", "SVGZ Export");
    setType((byte)0);
  }

  protected OptionSet createAttributes() {
    OptionSet ufa = new OptionSet(FORMAT_NAME);
    ufa.addOption("VIEWPORT");
    configureOptions(ufa);
    return ufa;
  }

  protected OutputHandler newWriter() {
    return new SvgzExportHelper();
  }

  protected void writeGraph() {
    final SvgzExportHelper helper = (SvgzExportHelper)getWriter();
    final Graph2D g = getGraph();

    EditMode editmode = helper.createEditMode(g);
    EditMode oldEditMode = getEditMode();

    g.setCurrentMode(editmode);

    try {
      initEditMode(editmode, oldEditMode);
      super.writeGraph();
    } finally {
      g.removeMode(g.getCurrentMode());
      g.setCurrentMode(oldEditMode);
    }
  }

}
