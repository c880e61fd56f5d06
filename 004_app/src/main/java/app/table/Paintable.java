package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * <P>
 * A common interface for objects that can paint themselves.
 * </P>
 */
public interface Paintable {

  /**
   * Paints this object.
   * @param ctx the graphics context to paint on
   */
  void paint(Graphics2D ctx);

  /**
   * Returns the bounds of this object.
   * @return the bounds of this object
   */  
  Rectangle getBounds();

}
