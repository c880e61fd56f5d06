/*
 * Groups nodes of a PolylineLayout, starting from one node, so it can average their entries in the
 * layout's offsets array and shift them all horizontally together.
 */
package app.layout.order;

import app.base.ListCursor;
import app.graph.Node;
import app.base.ObjectList;

class EdgeGroup
{
	ObjectList nodes;
	ObjectList sinks;
	ObjectList pending;
	int count;
	int total;
	boolean done;

	private final PolylineLayout layout;

	EdgeGroup ( final PolylineLayout layout, final Node v )
	{
		super ();
		this.layout = layout;
		this.nodes = new ObjectList ();
		this.nodes.addLast ( v );
	}

	double meanWeight ()
	{
		double weight = 0.0;
		for ( ListCursor nc = this.nodes.cursor (); nc.ok (); nc.next () )
		{
			final Node v = (Node) nc.current ();
			weight += this.layout.offsets[ v.index () ];
		}
		// Divides by the node count; the constructor adds one node, but an emptied list gives
		// 0.0/0, which is NaN.
		weight /= this.nodes.size ();
		return weight;
	}

	void scale ( final double scale )
	{
		for ( ListCursor nc = this.nodes.cursor (); nc.ok (); nc.next () )
		{
			final Node v = (Node) nc.current ();
			// Each node moves by scale along x only; y is unchanged.
			this.layout.graph.setLocation ( v, this.layout.graph.getLocation ( v ).moveBy ( scale, 0.0 ) );
		}
	}
}
