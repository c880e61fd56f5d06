package app.layout.order;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.LayoutGraph;

/**
 * Callbacks used while routing edges of a layout graph.
 */
interface RouteHook
{

	void prepareEdges(LayoutGraph layout, NodeMap delta, NodeMap easl);

	/**
	 * Returns a node for the edge; the same two node maps are passed to all three callbacks.
	 */
	Node createBendPoint(LayoutGraph layout, Edge edge, NodeMap delta, NodeMap easl);

	void finishEdges(LayoutGraph layout, NodeMap delta, NodeMap easl);
}
