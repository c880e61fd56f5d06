package app.layout.order;

import app.graph.Edge;
import app.util.DoubleMath;

import java.util.Comparator;

/**
 * Compares edges in reverse order by one coordinate of either their source
 * points or their target points.
 */
class PositionComparator implements Comparator {

	final private PlacementContext owner;

	boolean preferLeft;

	boolean compareFirst;

	/**
	 * Creates a new instance of PositionComparator.
	 */
	PositionComparator(PlacementContext owner, boolean preferLeft, boolean compareFirst) {
		this.owner = owner;
		this.preferLeft = preferLeft;
		this.compareFirst = compareFirst;
	}

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object o1, Object o2) {
		// The arguments are swapped on purpose, which turns the ascending coordinate comparison
		// into descending order.
		Edge e1 = (Edge) o2;
		Edge e2 = (Edge) o1;
		// preferLeft chooses source points over target points; compareFirst chooses x over y.
		if(preferLeft) {
			if (compareFirst) {
				return DoubleMath.compare(owner.placements.getSourcePoint(e1).x,
					owner.placements.getSourcePoint(e2).x);
			} else {
				return DoubleMath.compare(owner.placements.getSourcePoint(e1).y,
					owner.placements.getSourcePoint(e2).y);
			}
		} else {
			if (compareFirst) {
				return DoubleMath.compare(owner.placements.getTargetPoint(e1).x,
					owner.placements.getTargetPoint(e2).x);
			} else {
				return DoubleMath.compare(owner.placements.getTargetPoint(e1).y,
					owner.placements.getTargetPoint(e2).y);
			}
		}
	}

}
