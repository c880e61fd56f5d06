/*
 * Orders edges by their target nodes, handing the node comparison to BalancingPlacer.compareNodes
 * with the stored placer.
 */
package app.layout.order;

import app.graph.Edge;
import app.graph.Node;

import java.util.Comparator;

/**
 * Compares edges by their target nodes.
 */
class NodeComparator implements Comparator
{

	private final BalancingPlacer placer;

	NodeComparator ( final BalancingPlacer placer )
	{
		super ();
		this.placer = placer;
	}

	/** {@inheritDoc} */
	public int compare ( Object a, Object b )
	{
		// Arguments that are not Edge instances throw ClassCastException.
		final Node u = ( (Edge) a ).target ();
		final Node v = ( (Edge) b ).target ();
		return BalancingPlacer.compareNodes ( this.placer, u, v );
	}
}
