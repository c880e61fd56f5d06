/*
 * Orders edges so that those whose constraint, looked up through the owning table, is flagged come
 * before all others; ties between two flagged edges go to one comparator and ties between two
 * unflagged edges to the fallback.
 */
package app.layout.order;

import app.graph.Edge;
import app.layout.EdgeConstraint;
import app.util.ComparatorMarker;

import java.util.Comparator;

/**
 * Comparator that puts edges with a flagged constraint first.
 */
class ConstrainedComparator implements Comparator, ComparatorMarker {

	final private ConstraintTable owner;

	Comparator fallbackComparator;
	
	Comparator bothFlaggedComparator;
	
	/**
	 * Creates a new instance of ConstrainedComparator.
	 */
	ConstrainedComparator(ConstraintTable owner, Comparator baseComparator, Comparator bfComparator) {
		this.owner = owner;
		this.fallbackComparator = baseComparator;
		this.bothFlaggedComparator = bfComparator;
	}

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object o1, Object o2) {
		EdgeConstraint c1 = owner.constraintOf((Edge) o1);
		EdgeConstraint c2 = owner.constraintOf((Edge) o2);
		// A missing constraint counts as unflagged, so a flagged edge compared with an edge that
		// has no constraint yields -1.
		if(c1 != null && c1.isFlagged()) {
			if (c2 != null && c2.isFlagged()) {
				return bothFlaggedComparator.compare(o1, o2);
			}
			return -1;
		} else if (c2 != null && c2.isFlagged()) {
			return 1;
		} else {
			return fallbackComparator.compare(o1, o2);
		}
	}

}
