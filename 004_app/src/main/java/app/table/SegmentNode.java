package app.table;

import app.util.CellRef;

/**
 * <P>
 * Just a little helper structure that belongs to a
 * {@link BaseEdge}.
 * </P>
 */
final class SegmentNode extends DoubleComparable {

  /**
   * Owner, bounds and predecessor are fixed at construction; only target may change afterwards.
   */
  final BaseEdge owner;
  final double start;
  final double end;
  final SegmentNode previous;

  CellRef target;

  /**
   * Creates a new segment node, with the given position and predecessor.
   * @param owner the edge this segment belongs to
   * @param mitte the value passed to the superclass
   * @param links the left border of this segment
   * @param rechts the right border of this segment
   * @param previous this segment's predecessor
   */
  public SegmentNode(BaseEdge owner, double mitte,
                              double links, double rechts, SegmentNode previous) {
    super(mitte);

    this.owner = owner;
    // The field start holds links and end holds rechts, unchanged from the constructor arguments.
    this.start= links;
    this.end = rechts;
    // The predecessor link lets a chain of segments be walked backwards from the last one.
    this.previous = previous;
  }

  
}
