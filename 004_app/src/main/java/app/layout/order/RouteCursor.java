package app.layout.order;

/**
 * Keeps a start value and a current value.
 */
class RouteCursor
{
	final int origin;
	int current;

	/**
	 * origin stays fixed after construction; current starts equal to it and may change.
	 */
	RouteCursor ( final int edge )
	{
		this.origin = edge;
		this.current = edge;
	}
}
