package app.layout.order;

import app.graph.DataProvider;
import app.graph.Node;

/**
 * Delegating data provider whose double values are raised to at least the
 * node space computed by the {@link MinDistanceDelegate}.
 */
final class OffsetMap implements DataProvider
{

	private final MinDistanceDelegate minDistance;
	DataProvider delegate;
	boolean clampToBounds;

	OffsetMap ( final MinDistanceDelegate minDistance, final DataProvider delegate, final boolean align )
	{
		super ();
		this.minDistance = minDistance;
		this.delegate = delegate;
		this.clampToBounds = align;
	}

	/** {@inheritDoc} */
	public Object get ( Object arg0 )
	{
		return this.delegate.get ( arg0 );
	}

	/** {@inheritDoc} */
	public boolean getBool ( Object arg0 )
	{
		return this.delegate.getBool ( arg0 );
	}

	/** {@inheritDoc} */
	public double getDouble ( Object arg0 )
	{
		// Only getDouble applies the minimum; the other accessors return the delegate's values
		// unchanged.
		final double value = this.delegate.getDouble ( arg0 );
		// The argument is cast to Node, so getDouble accepts only nodes.
		final double span = this.minDistance.computeNodeSpace ( (Node) arg0, this.clampToBounds );
		// Example: a delegate value of 10 and a node space of 25 give 25.
		return Math.max ( value, span );
	}

	/** {@inheritDoc} */
	public int getInt ( Object arg0 )
	{
		return this.delegate.getInt ( arg0 );
	}
}
