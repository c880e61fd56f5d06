/*
 * Sweep events hold a position, an optional second position, a type code, an orientation and a
 * fixed flag. They sort by the coordinate that SweepMath picks from the position for that
 * orientation. Ties on that coordinate are broken by type code, so START (0) sorts before POINT
 * (1), which sorts before END (2).
 */
package app.sweep;

import app.geom.Point;
import app.util.DoubleMath;

/**
 * Data class SweepEvents for one SweepAlgorithm
 */
class SweepEvent implements Comparable {
  // event types
  private static final int START = 0;
  private static final int POINT = 1;
  private static final int END = 2;
  // helper fields
  private final int type;
  private final Point position;
  private final Point otherPosition;  // null for POINT events
  private final boolean horizontal;
  private final boolean fixed;

  /**
   * Constructor for a POINT SweepEvent
   */
  private SweepEvent(Point position, boolean horizontal) {
    // POINT events get no second position and are never fixed.
    this(position, null, POINT, horizontal, false);
  }

  /**
   * Constructor for a START/END-pair
   */
  private SweepEvent(Point position, Point otherPosition, int type, boolean horizontal, boolean fixed) {
    this.otherPosition = otherPosition;
    this.type = type;
    this.position = position;
    this.horizontal = horizontal;
    this.fixed = fixed;
  }

  /**
   * Getter type
   */
  private int getType() {
    return type;
  }

  /**
   * Getter coordinate
   */
  private double getCoordinate() {
    return SweepMath.coordinate(position, horizontal);
  }

  /**
   * Getter position
   */
  private Point getPosition() {
    return position;
  }

  /**
   * Getter horizontal
   */
  private boolean isHorizontal() {
    return horizontal;
  }

  public boolean isFixed() { return fixed; }

  @Override
  public int compareTo(Object o) {
    SweepEvent e = (SweepEvent) o;
    // The second position, the orientation and the fixed flag play no part in ordering. Two events
    // at the same coordinate differ only by type code.
    int c = DoubleMath.compare(getCoordinate(), e.getCoordinate());

    if (c == 0) {
      return DoubleMath.compare(getType(), e.getType());
    }
    return c;
  }

  @Override
  public String toString() {

    return "SweepEvent [" + typeName(type) + ", horizontal=" + horizontal +
        ", fixed=" + fixed + ", " + position + ']';
  }

  /**
   * Any code other than the three constants above prints as NONE.
   */
  private static String typeName(int typeOfProblem) {
    switch (typeOfProblem) {
      case START:
        return "START";
      case END:
        return "END";
      case POINT:
        return "POINT";
      default:
        return "NONE";
    }
  }
}
