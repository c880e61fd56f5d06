/*
 * Lays out a tree node's children as rows of a grid, where each child's row number comes from an
 * integer data provider registered on the graph. The layout runs in two passes over the out-edges,
 * which are first sorted once. The first pass places the child shapes row by row, and the grid
 * alignment strategy is applied after it. The second pass repeats the same row detection to route
 * each edge through shared guide lines. Ports are assigned last, and only for nodes that have an
 * incoming edge.
 */
package layout.tree.grid;

import java.util.Comparator;

/**
 * Places the children of a node as a grid whose rows are given by the grid data of the
 * children.
 */
public class GridNodePlacer extends NodePlacerBase {
	/**
	 * Graph data-provider key; the provider stored under it gives each child its row through
	 * getInt, and DefaultGridData is used when none is registered.
	 */
	public static final Object gridDataKey = "y.layout.tree.GridNodePlacer.GRID_DPKEY";
	/**
	 * Applied once to the whole node layout after every child has been placed.
	 */
	private GridAlignment strategy;

	public GridNodePlacer() {
		this(Orientation.DEFAULT);
	}

	public GridNodePlacer(Orientation orientation) {
		this(orientation, GridAlignment.DEFAULT);
	}

	public GridNodePlacer(Orientation orientation, GridAlignment strategy) {
		super(orientation);
		this.strategy = strategy;
	}

	/**
	 * Reports alignment 0 for every node.
	 */
	protected byte getAlignment(core.graph.Node node) {
		return 0;
	}

	protected SubtreeShape layout(core.graph.Node node, byte direction) {
		boolean disablePackage = NodePlacerBase.disabled;
		SubtreeShape nodeLayout = getNodeShape(node);
		if (node.outDegree() == 0) {
			assignPorts(node, direction, nodeLayout);
			return nodeLayout;
		}
		core.graph.DataProvider gridData = node.getGraph().getDataProvider(gridDataKey);
		if (gridData == null)
			gridData = new DefaultGridData(null);
		// Both loops below start a new row only when a child's layer is greater than the previous
		// one, so the order set here decides how children group into rows.
		node.sortOutEdges(new LayerOrder(this, gridData));
		nodeLayout.setOffset(-nodeLayout.getBottom() - spacing);
		// Starts at the lowest double so the first Math.max takes the first child's bottom.
		double yd = -1.7976931348623157E308;

		int layer = gridData.getInt(node.firstOutEdge().target());
		core.geom.Range sizes = createRange(0.0);

		core.geom.Range sizesY = createRange(0.0);
		SubtreeShape first = null;
		SubtreeShape last = null;
		core.graph.NodeList layerNodes = new core.graph.NodeList(node.successors());
		// The largest upper border distance in the current row, so children in one row line up on
		// the tallest upper extension.
		double yi = maxLayerExtent(layerNodes, layer, gridData);
		// place nodes
		placing: {
			for (core.graph.EdgeCursor out = node.outEdges(); out.ok(); out.next()) {

				core.graph.Node p = out.edge().target();

				int thisLayer = gridData.getInt(p);
				if (disablePackage)
					break placing;

				// A new row begins one spacing below the lowest child bottom so far, and its
				// horizontal range starts empty.
				if (thisLayer > layer) {
					sizesY = createRange(yd + spacing);
					sizes = createRange(0.0);

					yi = maxLayerExtent(layerNodes, thisLayer, gridData);
				}
				layer = thisLayer;
				SubtreeShape child = getChildShape(p);

				if (first == null)
					first = child;
				last = child;

				// Example: yi = 10 and child upper distance 4 give an offset of spacing + 6, so
				// the child's node top aligns with the row's tallest child.
				child.placeBelow(sizesY, (spacing
						+ (yi - borderDistance(child, true))));
				double childHeight = child.getHeight();
				child.getBorder(3).extend(0.0, childHeight, child.getX());

				// A widened copy keeps spacing between neighbours without widening the row's own
				// range.
				core.geom.Range sizesX = sizes.copy(false, false);
				sizesX.grow(spacing, spacing, true);
				child.placeBeside(sizesX, spacing);
				sizes.merge(0.0, childHeight, child.getX());
				child.addTo(sizes);
				child.update();

				yd = Math.max(yd, child.getBottom());
			}

			strategy.align(nodeLayout, orientation, spacing);
			nodeLayout.update();
			// Resets the row tracking so the routing pass sees the same row changes as the placing
			// pass.
			yd = -1.7976931348623157E308;
			layer = gridData.getInt(node.firstOutEdge().target());
		}
		sizes = createRange(0.0);

		double a3 = borderDistance(nodeLayout, false);
		double a4 = borderDistance(nodeLayout, true);
		// Height of the node layout excluding its upper and lower border distances.
		double compZoneHeight = nodeLayout.getTotalHeight()
				- a4 - a3;
		GuideLine iil = new GuideLine(new core.geom.Point(0.0,
				sizes.getOffset()
						- compZoneHeight * 0.5
						- a3 - spacing));
		GuideLine iol = new GuideLine(new core.geom.Point(0.0, sizes.getOffset()));
		// Vertical guide at half the first child's left coordinate, shared by every edge.
		GuideLine usl = new GuideLine(new core.geom.Point(
				first.getLeft() / 2.0, 0.0));
		routing: {
			for (core.graph.EdgeCursor out = node.outEdges(); out
					.ok(); out.next()) {

				core.graph.Edge e = out.edge();
				core.graph.Node p = e.target();
				SubtreeShape child = getChildShape(p);
				int thisLayer = gridData.getInt(p);
				if (disablePackage)
					break routing;
				if (thisLayer > layer) {
					// Each new row gets its own horizontal guide one spacing below the lowest
					// child routed so far.
					iol = new GuideLine(new core.geom.Point(0.0, sizes.getOffset() + yd + spacing));
					layer = thisLayer;
				}
				EdgeRoute epl = createEdgeRoute(e, child);
				epl.addGuide(iol);
				epl.addGuide(usl);
				epl.addGuide(iil);
				epl.addBend(1);
				epl.addCorner(2);
				epl.addBend(3);
				epl.complete();
				yd = Math.max(yd, child.getBottom());
			}
			nodeLayout.applyOrientation(orientation);
		}
		if (first != null) {
			// Widens the border to span the first and last children's x positions, using the first
			// child's height.
			nodeLayout.setBorderRange(new core.geom.Range(Math.min(nodeLayout.getLeft(), first
					.getX()), Math.max(nodeLayout.getRight(),
					last.getX()), first.getHeight()));
		}

		assignPorts(node, direction, nodeLayout);
		return nodeLayout;
	}

	/**
	 * Scans every successor and keeps the largest upper border distance among those in the given
	 * layer; returns 0 when none match.
	 */
	private double maxLayerExtent(
			core.graph.NodeList layerNodes,
			int layer,
			core.graph.DataProvider data) {
		boolean disablePackage = NodePlacerBase.disabled;
		double yi = 0.0;
		core.graph.NodeCursor nc = layerNodes.nodes();
		while (nc.ok()) {
			core.graph.Node n = nc.node();
			// Measures the child's subtree shape of n.
			if (data.getInt(n) == layer)
				yi = Math
						.max(
								yi,
								borderDistance(
										getChildShape(n), true));
			nc.next();
			if (disablePackage)
				break;
		}
		return yi;
	}

	/**
	 * Upper side gives the gap from the shape's top to its node bounds; otherwise the gap from the
	 * node bounds to the shape's bottom.
	 */
	private double borderDistance(SubtreeShape layout, boolean upperSide) {
		if (upperSide)
			return layout.getNodeBounds().getMinY()
					- layout.getTop();
		return layout.getBottom()
				- layout.getNodeBounds().getMaxY();
	}

	/**
	 * Unbounded range spanning the whole double interval at the given offset.
	 */
	private core.geom.Range createRange(double offset) {
		return new core.geom.Range(-1.7976931348623157E308, 1.7976931348623157E308, offset);
	}

	public Comparator getComparator() {
		return new GridOrder(this);
	}

	// Assigns the ports by direction and side constraint; the cases fall through only when the flag is set.
	private void assignPorts(core.graph.Node node, byte direction, SubtreeShape layout) {
		boolean disableLocalUse = NodePlacerBase.disabled;
		// A node with no incoming edge gets no ports and its layout is not committed.
		if (node.firstInEdge() == null)
			return;
		core.layout.SideConstraint dp = getSideConstraint(node);
		PortAssignment pl = createPortAssignment(node, layout);
		switch (direction) {
		case 0:
			switch (dp.getSides()) {
			case 1:
				pl.setTop(0, true);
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
			if (!disableLocalUse)
				break;
		case 1:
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
				pl.setBottom(0, true);
				if (!disableLocalUse)
					break;
			case 8:
				pl.setLeft(0, true);
			}
			if (!disableLocalUse)
				break;
		case 2:
			switch (dp.getSides()) {
			case 1:
				pl.setTop(0, true);
				pl.setLeft(1, true);
				if (!disableLocalUse)
					break;
			default:
				pl.setBottom(1, true);
				if (!disableLocalUse)
					break;
			case 2:
				pl.setRight(0, true);
				pl.setBottom(1, true);
				if (!disableLocalUse)
					break;
			case 8:
				pl.setLeft(1, true);
			}
			if (!disableLocalUse)
				break;
		case 3:
			switch (dp.getSides()) {
			case 1:
				pl.setTop(0, true);
				if (!disableLocalUse)
					break;
			case 4:
				pl.setBottom(0, true);
				pl.setTop(0, true);
				if (!disableLocalUse)
					break;
			case 2:
				pl.setRight(0, true);
			}
			break;
		}
		// With the flag clear, only the matching direction's side case runs before this commit.
		// For example, direction 1 with sides 2 sets right 0 and bottom 0.
		layout.commit();
	}

	public GridAlignment getStrategy() {
		return strategy;
	}

	public void setStrategy(GridAlignment strategy) {
		this.strategy = strategy;
	}
}
