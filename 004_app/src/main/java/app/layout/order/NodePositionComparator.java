package app.layout.order;

import app.graph.Edge;
import app.util.DoubleMath;

import java.util.Comparator;

/**
 * Comparator that compares edges based on their raw node position.
 */
class NodePositionComparator implements Comparator {

	private final int[] nodePos;

	final private LayerOrderer owner;

	/**
	 * Creates a new instance of NodePositionComparator.
	 */
	NodePositionComparator(LayerOrderer owner, int[] nodePos) {
		this.owner = owner;
		this.nodePos = nodePos;
	}

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object o1, Object o2) {
		// Only source nodes are compared, by their entry in nodePos.
		return DoubleMath.compare(nodePos[((Edge) o1).source().index()], nodePos[((Edge) o2).source()
			.index()]);
	}

}
