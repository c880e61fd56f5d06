/*
 * Placement that maps each node below the current root to its owning ChainNodePlacer, walking
 * out-edges depth first. Only the root visitor map is written, and finish does nothing.
 */
package app.layout.node;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeMap;

class SubtreeVisitor implements Placement {

	private final Node currentRoot;

	private final ChainNodePlacer outer;

	SubtreeVisitor(final ChainNodePlacer owner, final Node currentRoot) {
		outer = owner;
		this.currentRoot = currentRoot;
	}
	
	public void visitRoot(final NodeMap rootVisitor,
			final NodeMap edgeVisitor, final NodeMap nodeVisitor) {
		// The root itself is not written, only its descendants; the edge and node maps go unused.
		visitChildren(this.currentRoot, rootVisitor);
	}

	private void visitChildren(final Node node, final NodeMap visitor) {
		final boolean f = Flags.debug;

		for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
			// Each child is marked before its own subtree, so recursion depth equals the subtree's
			// depth.
			visitor.set(e.target(), outer);
			visitChildren(e.target(), visitor);
			if (f) {
				break;
			}
		}
	}

	public void finish() {
	}

}
