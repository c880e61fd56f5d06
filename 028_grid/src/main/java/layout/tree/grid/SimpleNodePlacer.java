package layout.tree.grid;

import core.layout.CreationInfo;

/**
 * Adds every child shape to the node's shape and routes each edge with one bend; the ports depend
 * on the direction, 0 to 3, and on the node's side constraint.
 */
public class SimpleNodePlacer extends NodePlacerBase {

	/**
	 * Creates an instance of NodePlacer.
	 */
	public SimpleNodePlacer() {
		super(Orientation.DEFAULT);
	}

	protected byte getAlignment(core.graph.Node node) {
		return -2;
	}

	/**
	 * Adds the layout of each child to the layout of the node and routes the edge to it.
	 */
	protected SubtreeShape layout(core.graph.Node node, byte direction) {
		boolean disablePackage = NodePlacerBase.disabled;
		SubtreeShape layout = getNodeShape(node);
		// A leaf has nothing to route, but its ports are still assigned and its shape is
		// committed.
		if (node.outDegree() == 0) {
			assignPorts(node, direction, layout);
			return layout;
		}

		core.graph.EdgeCursor in = node.outEdges();
		while (in.ok()) {
			core.graph.Edge edge = in.edge();
			core.graph.Node placeHolder = edge.target();
			SubtreeShape placeHolderLayout = getChildShape(placeHolder);
			layout.addChild(placeHolderLayout);
			EdgeRoute epl = createEdgeRoute(edge, placeHolderLayout);
			epl.addBend(0);
			// Each child shape is committed before finish() is called on its route, one child at a
			// time in out-edge order.
			placeHolderLayout.commit();
			epl.finish();
			in.next();
			// With the flag set, only the first child is added, and the method returns before any
			// ports are assigned.
			if (disablePackage) {
				return layout;
			}
		}
		assignPorts(node, direction, layout);
		return layout;
	}

	// Assigns the ports by direction and side constraint; the cases fall through only when the flag is set.
	private void assignPorts(core.graph.Node node, byte direction, SubtreeShape layout) {
		boolean disableLocalUse = NodePlacerBase.disabled;
		// A node with no incoming edge returns here, before any ports are assigned and without
		// committing the layout.
		if (node.firstInEdge() == null)
			return;
		core.layout.SideConstraint dp = getSideConstraint(node);
		PortAssignment pl = createPortAssignment(node, layout);
		// Unless the flag is set, each direction case commits the layout and returns; with the
		// flag set, control falls into the next case, and case 3 always commits and returns. A
		// direction outside 0 to 3 only commits.
		switch (direction) {
		case 0:
			switch (dp.getSides()) {
			default:
				if (!disableLocalUse)
					break;
			case 4:
				pl.setBottom(0, true);
				if (!disableLocalUse)
					break;
			case 2:
				pl.setRight(0, true);
				pl.setLeft(0, true);
				if (!disableLocalUse)
					break;
			case 8:
				pl.setLeft(0, true);
			}
			pl.useBottom(1);
			if (!disableLocalUse) {
				layout.commit();
				return;
			}
		case 1:
			switch (dp.getSides()) {
			case 1:
				pl.setTop(1, true);
				if (!disableLocalUse)
					break;
			default:
				if (!disableLocalUse)
					break;
			case 2:
				pl.setRight(0, true);
				if (!disableLocalUse)
					break;
			case 8:
				pl.setLeft(0, true);
				pl.setTop(1, true);
			}
			pl.useTop(1);
			if (!disableLocalUse) {
				layout.commit();
				return;
			}
		case 2:
			switch (dp.getSides()) {
			case 1:
				pl.setTop(0, true);
				pl.setLeft(1, true);
				if (!disableLocalUse)
					break;
			case 4:
				pl.setBottom(0, true);
				if (!disableLocalUse)
					break;
			default:
				if (!disableLocalUse)
					break;
			case 8:
				pl.setLeft(1, true);
			}
			pl.useLeft(1);
			if (!disableLocalUse) {
				layout.commit();
				return;
			}
		case 3:
			switch (dp.getSides()) {
			case 1:
				pl.setTop(0, true);
				if (!disableLocalUse)
					break;
			case 4:
				pl.setBottom(0, true);
				pl.setTop(1, true);
				if (!disableLocalUse)
					break;
			case 2:
				pl.setRight(0, true);
			}
			pl.useRight(1);
			layout.commit();
			return;
		default:
			layout.commit();
			return;
		}
	}

	/**
	 * Creates the layouter for the given node.
	 * 
	 * @param last
	 *            the placer context.
	 * @param creationInfo
	 *            additional information. Ignored.
	 * @param currentNode
	 *            the current node to layout.
	 */
	public Layouter createLayouter(
			PlacerContext last,
			CreationInfo creationInfo,
			core.graph.Node currentNode) {
		return new SimpleLayouter(this, currentNode);
	}
}
