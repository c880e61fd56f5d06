package app.layout.order;

import app.graph.Edge;
import app.util.DoubleMath;

import java.util.Comparator;

/**
 * Comparator that compares edges at their respective end based on 
 * a fixed position map.
 */
class EdgeEndPositionComparator implements Comparator {

	/**
	 * Indexed by node index, so the array must cover the index of every end node compared.
	 */
	int[] positions;
	
	boolean useSource;

	/**
	 * Creates a new instance of EdgeEndPositionComparator.
	 */
	EdgeEndPositionComparator(int[] positions, boolean useSource) {
		this.positions = positions;
		this.useSource = useSource;
	}

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object o1, Object o2) {
		// useSource selects which end node's position decides the order.
		if(useSource) {
			return DoubleMath.compare(positions[((Edge)o1).source().index()], positions[((Edge)o2).source().index()]);
		} else {
			return DoubleMath.compare(positions[((Edge)o1).target().index()], positions[((Edge)o2).target().index()]);
		}
	}
}
