package app.layout.node;

import app.graph.DataProvider;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.LayoutGraph;

/**
 * Delegates to a wrapped NodePlacer whenever necessary. Does not pass on all
 * method calls to the wrapped NodePlacer to circumvent repeated execution of
 * methods.
 * 
 */
class NodePlacerDelegate extends NodePlacer {

	/**
	 * Receives the calls that this delegate passes on.
	 */
	private final Placer placer;

	private final NodeGrouping outer;

	NodePlacerDelegate(final NodeGrouping grouping, final Placer placer, final Defaults align) {
		super(align);
		outer = grouping;
		this.placer = placer;
	}

	public void route(Node root, final NodeMap visitor) {
		placer.route(root, visitor);
	}

	/**
	 * Never meant to be called, because the wrapped placer determines child connectors. Reaching
	 * it throws.
	 */
	protected byte getPortMode(final Node child) {
		throw new UnsupportedOperationException("This method should not be reached since the wrapped NodePlacer determines the child connector.");
	}

	public NodeLayout layoutNode(final DataProvider nodeShapeProvider, final DataProvider connectorShapeProvider,
			final LayoutGraph graph, final Node root, final byte direction) {
		// Node shapes reach the wrapped placer through a WrappedShapeProvider built on this
		// delegate, not directly.
		final WrappedShapeProvider wrappedProvider = new WrappedShapeProvider(this, nodeShapeProvider);
		return placer.layoutNode(wrappedProvider, connectorShapeProvider, graph, root, direction);
	}

	/**
	 * Unreachable through this class: layoutNode hands placement to the wrapped placer.
	 * Reaching it throws.
	 */
	protected NodeBox placeNodes(final Node root, final byte direction) {
		throw new UnsupportedOperationException("This method should not be reached since the wrapped NodePlacer places the subtree.");
	}

	public Placement placeLabel(final ConnectionContext context, final LayoutGraph graph, final Node node) {
		// The wrapped placer's result is wrapped again with this delegate and its matrix.
		return new WrappedPlacement(this, placer.placeLabel(context, graph, node), context, graph,
			node, matrix);
	}

}
