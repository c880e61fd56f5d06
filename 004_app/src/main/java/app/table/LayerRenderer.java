package app.table;

import java.awt.Graphics2D;

class LayerRenderer extends BasePainter {

  /**
   * Draws the fill and then the border.
   * @param ctx the graphics context to paint on
   */
  void renderLayers(Graphics2D ctx) {

    // The fill must come first so that the border is painted over it.
    drawFill(ctx);
    drawBorder(ctx);

  }

}
