package tree.view;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeList;

/**
 * Ties a graph to the node holding it in the enclosing graph.
 */
class NodeContext {
	/**
	 * The graph this context starts from.
	 */
	Graph graph;
	/**
	 * The node in the enclosing graph.
	 */
	Node node;
	private final View view;

	NodeContext(View view, Graph graph,
			Node node) {
		this.view = view;
		this.graph = graph;
		this.node = node;
	}

	Graph findGraph() {
		return this.node != null ? this.node.getGraph() : null;
	}

	NodeContext getParentHolder() {
		Graph graph = findGraph();
		return graph != null ? View.contextOf(view, graph) : null;
	}

	/**
	 * @return The graph this context starts from.
	 */
	Graph getGraph() {
		return graph;
	}

	/**
	 * @return The node in the enclosing graph.
	 */
	Node getNode() {
		return node;
	}

	/**
	 * Finds the path to the given node, starting from the context's graph.
	 * 
	 * @return <code>null</code> if the chain of parent graphs ends before
	 *         reaching the context's graph or the root graph; otherwise, a
	 *         non- <code>null</code> instance.
	 */
	NodeList pathTo(Node node) {
		// The path starts with the node, then adds the anchor of each enclosing graph, innermost
		// first. It stops at the context's graph or the root graph.
		if (node.getGraph() != this.graph) {
			Graph graph = node.getGraph();
			NodeList path = new NodeList();
			path.append(node);
			while (graph != null && graph != this.graph && graph != this.view.getRootGraph()) {
				path.append(this.view.getAnchorNode(graph));
				graph = this.view.getParentGraph(graph);
			}

			// A parent chain that ends in null gives no path.
			if (graph == null)
				path = null;

			return path;
		} else {
			NodeList path = new NodeList();
			path.append(node);
			return path;
		}
	}

	void removeNode(Node nk) {
		// The recursion ends only because isFolderNode is false once the inner graph has been
		// removed.
		if (view.isFolderNode(nk)) {
			view.getInnerGraph(nk).clear();
			view.removeInnerGraph(nk);
			removeNode(nk);
		} else {
			// remove any edges attached to the node
			Node closed = getNode();
			// Walks up the enclosing contexts, removing from each ancestor node the edges whose
			// edge info has nk as source or target.
			for (NodeContext parentCtx = getParentHolder(); parentCtx != null; closed = parentCtx
					.getNode(), parentCtx = parentCtx.getParentHolder()) {
				Graph ag = closed.getGraph();
				for (EdgeCursor it = closed.edges(); it.ok(); it.next()) {
					Edge wek = (Edge) it.current();
					EdgeInfo realizer = View.edgeInfoOf(view, wek);
					if (realizer != null) {
						if (realizer.getSource() == nk
								|| realizer.getTarget() == nk) {
							ag.removeEdge(wek);
						}
					}
				}
			}
		}
	}
}
