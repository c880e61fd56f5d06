/*
 * Paints a node in two modes chosen by paintNode. The shadow-box mode fills and strokes the
 * integer-truncated bounding box. The full mode paints four layers in order, with each later layer
 * drawn on top of the earlier ones: the drop shadow through a shared PaintHelper, the
 * rounded-rectangle fill, the border, and a translucent highlight bubble. Shape, shadow and bubble
 * geometry are all derived from the per-realizer shadow offset, which also serves as the corner
 * arc size, and hit-testing uses the same rounded rectangle as the fill. Every painting step saves
 * the graphics color, stroke or paint it changes and restores them afterwards.
 */
package X.graph;

import app.table.NodeRealizer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Paints nodes as rounded rectangles with a drop shadow, fill, border and a highlight bubble.
 */

public class ShadowNodePainter extends NodePainter implements nl {

    public static final String SHADOW_PAINTING_KEY = "y.view.ShadowNodePainter.SHADOW_PAINTING";  

    /**
     * Used both as the shadow displacement and as the arc width and height of the rounded
     * rectangle, and it caps the bubble's corner size.
     */
    private double shadowOffset = 3.0;
    private boolean paintingEnabled = true;
    private Color shadowColor = PaintHelper.DEFAULT_COLOR;

    /** 
     * Paints only the plain bounding box if doShadowPainting is set,
     * otherwise the full node.
     */
    protected void paintNode(NodeRealizer realizer, Graphics2D gfx, boolean doShadowPainting) {
        // The box is drawn with whatever color and stroke the graphics already holds, and it is
        // truncated to whole pixels.
        if (doShadowPainting) {
            paintShadowBox(realizer, gfx);
            return;
        }
        
        // Shadow first, so the fill covers all but the displaced edge; the bubble last, so it sits
        // over the fill and border.
        paintShadow(realizer, gfx);
    }

    private void paintShadowBox(NodeRealizer realizer, Graphics2D gfx) {
        Rectangle2D.Double box = realizer.getBoundingBox();
        
        if( isFillEnabled(realizer, gfx)) {
            gfx.fillRect(
                (int) box.getX(),
                (int) box.getY(),
                (int) box.getWidth(),
                (int) box.getHeight());
        }
        
        if( isStrokeEnabled(realizer, gfx)) {
            gfx.drawRect(
                (int) box.getX(),
                (int) box.getY(),
                (int) box.getWidth(),
                (int) box.getHeight());
        }
    }

    private void paintShadow(NodeRealizer realizer, Graphics2D gfx) {
        paintOuterGlow(realizer, gfx);

        paintFill(realizer, gfx);

        paintStroke(realizer, gfx);
        paintBubble(realizer, gfx);
    }

    /**
     * Paints the drop shadow of the node.
     */
    protected void paintOuterGlow(NodeRealizer realizer, Graphics2D gfx) {
        // Gated on isShadowVisible, so turning painting off in this class removes only the drop
        // shadow; the fill, border and bubble are still drawn.
        if(PaintHelper.canPaint(realizer, gfx, isShadowVisible(realizer) )) {
            // The helper is shared through the current view context, so its color and offset are
            // set again before every paint rather than left over from the previous node.
            PaintHelper helper = ViewContext.current().helper;
            helper.setColor(getShadowColorFor(realizer));
            helper.setOffset(getShadowOffsetFor(realizer));
            helper.paint(gfx, realizer.getX(), realizer.getY(), realizer.getWidth(), realizer.getHeight());
        }
    }

    /**
     * Paints the fill of the node.
     */
    protected void paintFill(NodeRealizer realizer, Graphics2D gfx) {
        Color currentColor = gfx.getColor();
        
        Color color = fillColorFor(realizer, inSelectionMode(realizer, gfx));
        // A null fill color skips the fill, and the saved color is restored whether or not
        // anything was drawn.
        if(color != null) {
            gfx.setColor(color);
            gfx.fill(createShadowShape(realizer));
        }
        
        gfx.setColor(currentColor);
    }

    /**
     * Paints the border of the node.
     */
    protected void paintStroke(NodeRealizer realizer, Graphics2D gfx) {
        Stroke currentStroke = gfx.getStroke();
        Color currentColor = gfx.getColor();
        
        boolean inSelection = inSelectionMode(realizer, gfx);
        Color color = strokeColorFor(realizer, inSelection);
        // The border is drawn only when both a color and a stroke are available.
        if(color != null) {
            Stroke stroke = strokeFor(realizer, inSelection);
            if(stroke != null) {
                gfx.setColor(color);
                gfx.setStroke(stroke);
                gfx.draw(createShadowShape(realizer));
            }
        }
        
        gfx.setStroke(currentStroke);
        gfx.setColor(currentColor);
    }

    /**
     * Paints the highlight bubble of the node.
     */
    protected void paintBubble(NodeRealizer realizer, Graphics2D gfx) {        
        Paint currentPaint = gfx.getPaint();        
        // hasPaint installs the bubble paint on the graphics as a side effect, and the saved paint
        // is restored below in both cases.
        if (hasPaint(realizer, gfx)) {
            float[] values = computeShadowSizes(realizer);
            float x = (float)realizer.getX();
            float y = (float)realizer.getY();
            float width = values[0];
            float height = values[1];
            float arcWidth = values[2];
            float offset = values[3];
    
            // The path is anchored at the node's top-left corner and uses the shrunk bubble size:
            // it runs across the top inside the arc, curves down the right side toward a point
            // just past the bubble's centre, comes back to the lower left, and closes. The result
            // is a highlight over the upper-left part of the node.
            GeneralPath p = new GeneralPath();
            p.moveTo(x + arcWidth - offset, y + arcWidth);
            p.quadTo(x + arcWidth - offset, y + arcWidth - offset, x + arcWidth, y + arcWidth - offset);
            p.lineTo(x + width - arcWidth, y + arcWidth - offset);
            p.quadTo(x + width - arcWidth + offset, y + arcWidth - offset, x + width - arcWidth + offset, y + arcWidth);
            p.quadTo(x + width - arcWidth + offset, y + arcWidth + offset, x + width * .5f + offset, y + height * .5f + offset);
            p.quadTo(x + arcWidth + offset, y + height - arcWidth + offset, x + arcWidth, y + height - arcWidth + offset);
            p.quadTo(x + arcWidth - offset, y + height - arcWidth + offset, x + arcWidth - offset, y + height - arcWidth);
            p.closePath();
    
            gfx.fill(p);
        }
        gfx.setPaint(currentPaint);
    }
    
    protected boolean hasPaint(NodeRealizer realizer, Graphics2D gfx) {
        // Hidden realizers get no bubble; otherwise the bubble is painted whenever
        // createShadowPaint returns a paint.
        if(!realizer.isHidden()) {
            Paint p = createShadowPaint(realizer, gfx);
            if(p != null) {
                gfx.setPaint(p);
                return true;
            }
        }
        return false;
    }

    /** Provides Paint information for the bubble portion of the
     * painting.
     *
     * @return
     * Returns <code>null</code> to indicate that the bubble portion
     * should not be painted. Any other return value indicates that
     * the bubble portion should be painted using the returned <code>Paint</code>.
     */
    protected Paint createShadowPaint(NodeRealizer realizer, Graphics2D gfx) {
        float[] values = computeShadowSizes(realizer);
        float offset = values[3];
        // Inner size with the bubble offset taken off each side; for 100x50 at offset 3 the bubble
        // is 65x40 with offset 2.25, so w=60.5 and h=35.5.
        float w = values[0] - offset - offset;
        float h = values[1] - offset - offset;
        float div = w*w + h*h;
        Color c = baseColorFor(realizer, inSelectionMode(realizer, gfx));
        Color c0;
        Color c1;
        // The base color keeps its RGB values and gets alpha 220 at the start and 32 at the end,
        // with white used when no base color is available.
        if( c != null) {
            c0 = new Color(c.getRed(), c.getGreen(), c.getBlue(), 220);
            c1 = new Color(c.getRed(), c.getGreen(), c.getBlue(), 32);
        } else {
            c0 = new Color(255, 255, 255, 220);
            c1 = new Color(255, 255, 255, 32);
        }
        if(supportsGradient(gfx)) {
            float x = (float)realizer.getX();
            float y = (float)realizer.getY();            
            // The end point is (x + h²/div·width, y + w²/div·height); with the numbers above,
            // div=4920.5, so the gradient ends about 16.65 to the right and 29.76 down from the
            // start.
            return new GradientPaint(
                            x, y, c0,
                            x + 1f * h * h / div * values[0], y + 1f * w * w / div * values[1], c1);
        }
        // Without gradient support the flat, faint end color is used instead.
        return c1;
    }
    
    private float[] computeShadowSizes(NodeRealizer realizer) {
        double offset = getShadowOffsetFor(realizer);
        double w = realizer.getWidth();
        double h = realizer.getHeight();

        // Shrinks the bubble to 65% of the width and 80% of the height, but never below twice the
        // offset nor above the node itself; for a 4x4 node at offset 3 both stay 4.
        float width = (float) Math.min(w, Math.max(0.65d * w, offset * 2));
        float height = (float) Math.min(h, Math.max(0.80d * h, offset * 2));

        // For 100x50 at offset 3, width 65 and height 40 give arc min(3, 32.5, 20)=3 and bubble
        // offset min(2.25, 26, 16)=2.25; for 4x4 the arc drops to 2 and the offset to 1.5.
        float arcWidth = (float) Math.min(offset, Math.min(width * 0.5d, height * 0.5d));

        float bubbleOffset = (float) Math.min(arcWidth * 0.75d, Math.min(width * 0.4d, height * 0.4d));

        return new float[]{width, height, arcWidth, bubbleOffset};
    }

    /**
     * Returns true if the shadow should be visible, false otherwise.
     */
    protected boolean isShadowVisible(NodeRealizer realizer) {
        // The only use of the enabled flag in this class, and it affects the drop shadow alone.
        return isPaintingEnabled();
    }

    public boolean isPaintingEnabled() {
        return paintingEnabled;
    }

    public void setPaintingEnabled(boolean paintingEnabled) {
      this.paintingEnabled = paintingEnabled;
    }
    
    /**
     * Returns the offset of the shadow painting.
     */
    protected double getShadowOffsetFor(NodeRealizer realizer) {
        // Per-realizer hook read by the shadow, shape and bubble code alike, so an override
        // changes all of them consistently.
        return getShadowOffset();
    }
    
    /**
     * getter for shadow offset.
     * @see #setShadowOffset(double)
     */
    public double getShadowOffset() {
        return shadowOffset;
    }
    
    /**
     * Sets the offset of the shadow painting; it also serves as the
     * corner arc of the node shape.
     * @param shadowOffset
     */
    public void setShadowOffset(double shadowOffset) {
        this.shadowOffset = shadowOffset;
    }
    
    /**
     * Returns the shadow color.
     */
    protected Color getShadowColorFor(NodeRealizer realizer) {
        return getShadowColor();
    }
    
    /**
     * getter for shadow color.
     * @see #setShadowColor(Color)
     */
    public Color getShadowColor() {
        return shadowColor;
    }

    /**
     * Sets the shadow color.
     * @param shadowColor
     */
    public void setShadowColor(Color shadowColor) {
      this.shadowColor = shadowColor;
    }

    public boolean containsPoint(NodeRealizer realizer, double x, double y) {
        // Hits follow the rounded corners, so points in a corner outside the arc miss even though
        // they lie in the bounding box.
        Shape s = createShadowShape(realizer);
        return s.contains(x, y);
    }

    /**
     * Arc width and height both equal the offset, so a larger offset rounds the corners more as
     * well as moving the shadow further.
     */
    private RoundRectangle2D.Double createShadowShape(NodeRealizer realizer) {
        double offset = getShadowOffsetFor(realizer);
        return new RoundRectangle2D.Double(realizer.getX(), realizer.getY(),
            realizer.getWidth(), realizer.getHeight(), offset, offset);
    }
}
