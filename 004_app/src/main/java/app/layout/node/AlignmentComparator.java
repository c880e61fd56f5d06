/*
 * Orders nodes by their index as doubles, smallest first.
 */
package app.layout.node;

import app.graph.Node;
import app.util.DoubleMath;

import java.util.Comparator;

class AlignmentComparator implements Comparator {
	
	private final AlignmentPlacer outer;

	AlignmentComparator(final AlignmentPlacer owner) {
		outer = owner;
	}

	public int compare(final Object o1, final Object o2) {
		// The owner passed to the constructor plays no part in ordering.
		return DoubleMath.compare(((Node) o1).index(), ((Node) o2).index());
	}

}
