/*
 * Arranges a node's children in grid columns, read as int values from the graph's data provider
 * under GRID_DP_KEY. Children are sorted by that value and stacked against earlier children in the
 * same column; a larger column value starts a new stack below the lowest child placed so far.
 * After the node box is aligned, a second pass routes every child edge through three bend offsets.
 * Finally the bounds are widened to the first and last child centers and routePorts chooses the
 * incoming port sides.
 */
package app.layout.node;

import app.geom.Point;
import app.geom.Range;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.PortConstraint;
import app.util.Providers;

import java.util.Comparator;

public class GridNodePlacer extends NodePlacer
{
	/**
	 * Lookup key for the grid column provider; a graph without one is given
	 * Providers.constant(null) instead.
	 */
	public static final Object GRID_DP_KEY = "y.layout.tree.GridNodePlacer.GRID_DPKEY";
	private Alignment alignment;


	public GridNodePlacer()
	{
		this(Defaults.DEFAULT);
	}

	public GridNodePlacer(Defaults defaults)
	{
		this(defaults, Alignment.RIGHT);
	}

	public GridNodePlacer(Defaults defaults, Alignment alignment)
	{
		super(defaults);
		this.alignment = alignment;

	}

	// NodePlacer hooks

	protected byte getPortMode(Node node)
	{
		return 0;
	}

	protected NodeBox placeNodes(Node node, byte portMode)
	{
		NodeBox nodeBox = createBox(node);

		// A leaf has no children.
		if (node.outDegree() == 0)
		{
			routePorts(node, portMode, nodeBox);
			return nodeBox;
		}

		// find out if there is any grid data available at all
		DataProvider gridDp = node.getGraph().getDataProvider(GRID_DP_KEY);
		if (gridDp == null)
		{
			gridDp = Providers.constant(null);
		}

		DataProvider gridData = gridDp;

		// order the children using the grid data
		node.sortOutEdges(new GridSetup(this, gridData));

		// Mirrors the box's y and moves it up by nodeDistance; for example, y 10 with a
		// nodeDistance of 20 becomes -30.
		nodeBox.setY(-nodeBox.getY() - nodeDistance);

		// lowest extent of the subtrees placed so far
		double maxY = -Double.MAX_VALUE;

		// grid column of the first child
		int currGridColumn = gridData.getInt(node.firstOutEdge().target());

		Range parentsRange = createRange(0d);
		Range newParentsRange = createRange(0d);

		double maxWidthInCurrGridColumn = 0d;
		Node firstChild = null;
		Node currentChild = null;

		// keep first and last child for the bounds
		NodeBox firstBox = null;
		NodeBox childBox = null;
		NodeBox lastBox = null;


		int instructor = 0;
		NodeList children = new NodeList(node.successors());
		maxWidthInCurrGridColumn = computeGridWidth(children, currGridColumn, gridData);


		// Loop over children an align in grid
		for (EdgeCursor it = node.outEdges(); it.ok(); it.next())
		{
			firstChild = it.edge().target();
			instructor = gridData.getInt(firstChild);

			// Only a larger value starts a new column; a smaller one keeps the current parent
			// ranges and just becomes the current column.
			if (instructor > currGridColumn)
			{
				// The next child is not in the same grid column, so start below the previous one.
				newParentsRange = createRange(maxY + nodeDistance);
				parentsRange = createRange(0d);

				maxWidthInCurrGridColumn = computeGridWidth(children, instructor, gridData);
			}
			currGridColumn = instructor;

			childBox = getBox(firstChild);

			if (firstBox == null)
			{
				firstBox = childBox;
			}

			lastBox = childBox;

			// Place the child at the correct depth.
			double yPos = nodeDistance + (maxWidthInCurrGridColumn - computeVerticalGap(childBox,
					true));
			childBox.setPosition(newParentsRange, yPos);

			double centerShift = childBox.getHeight();
			childBox.getSide(3).setSegment(0d, centerShift, childBox.getCenterX());

			// The child attaches to a copy of the parent range widened by nodeDistance on both
			// sides. Its side segment is then added to the original range, so the next child in
			// the column is placed against it.
			Range r = parentsRange.copy(false, false);
			r.grow(nodeDistance, nodeDistance, true);
			childBox.attach(r, nodeDistance);
			parentsRange.addSegment(0d, centerShift, childBox.getCenterX());

			childBox.setRange(parentsRange);
			childBox.reset();

			maxY = Math.max(maxY, childBox.getY());
		} // for

		alignment.alignNode(nodeBox, nodes, nodeDistance);
		nodeBox.reset();

		maxY = -Double.MAX_VALUE;


		currGridColumn = gridData.getInt(node.firstOutEdge().target());
		Range parentRange = createRange(0d);
		PortOffset at, gridPointUp, lowerSpan;

		double bottomGap = computeVerticalGap(nodeBox, false);
		double topGap = computeVerticalGap(nodeBox, true);
		// how much space is left after margins
		double gridHeight = nodeBox.getSpan() - topGap - bottomGap;

		// Every edge shares these points. at lies below by half the grid height plus the bottom
		// gap and nodeDistance: a span of 100 with gaps of 10 and 20 gives a grid height of 70,
		// and with a nodeDistance of 20, y is -75. lowerSpan sits at half the first child's min x.
		at = new PortOffset(new Point(0d, parentRange.getValue() - gridHeight * 0.5d - bottomGap - nodeDistance));
		gridPointUp = new PortOffset(new Point(0d, parentRange.getValue()));
		lowerSpan = new PortOffset(new Point((firstBox.getMinX()) / 2d, 0d));


		// Loop over children and route ports.
		for (EdgeCursor it = node.outEdges(); it.ok(); it.next())
		{
			Edge edge = it.edge();
			currentChild = edge.target();
			childBox = getBox(currentChild);

			instructor = gridData.getInt(currentChild);

			if (instructor > currGridColumn)
			{
				// Once the column value grows, later edges bend at nodeDistance below the lowest
				// child y seen earlier in this pass.
				gridPointUp = new PortOffset(new Point(0d, parentRange.getValue() + maxY
						+ nodeDistance));
				currGridColumn = instructor;
			}

			EdgePorts ep = createPortRouter(edge, childBox);
			ep.addPoint(gridPointUp);
			ep.addPoint(lowerSpan);
			ep.addPoint(at);
			ep.setMode(1);
			ep.setMode(2);
			ep.setMode(3);
			ep.finish();

			maxY = Math.max(maxY, childBox.getY());
		} // for


		nodeBox.addChildren(nodes);

		// update regarding the added size
		if (firstBox != null)
		{
			nodeBox.setBounds(new Range(Math.min(nodeBox.getMinX(), firstBox.getCenterX()),
					Math.max(nodeBox.getMaxX(), lastBox.getCenterX()), firstBox.getHeight()));
		}
		// route ports
		routePorts(node, portMode, nodeBox);
		return nodeBox;
	}

	/**
	 * Returns the largest top gap among children whose column equals gridColumn, measured on fresh
	 * boxes built from their layouts, or 0 when none match.
	 */
	private double computeGridWidth(NodeList children, int gridColumn, DataProvider gridData)
	{
		double maxWidth = 0d;
		for (NodeCursor cur = children.nodes(); cur.ok(); cur.next())
		{
			Node node = cur.node();
			if (gridData.getInt(node) == gridColumn)
			{
				NodeBox box = new NodeBox(graph, (NodeLayout) layouts.get(node));
				maxWidth = Math.max(maxWidth, computeVerticalGap(box, true));
			}
		}
		return maxWidth;
	}

	/**
	 * With middleTop, the gap runs from the box's min y to its bounds' min y; otherwise it runs
	 * from the bounds' max y to the box's y.
	 */
	private double computeVerticalGap(NodeBox box, boolean middleTop)
	{
		if (middleTop)
		{
			return box.getBounds().getMinY() - box.getMinY();
		}
		else
		{
			return box.getY() - box.getBounds().getMaxY();
		}
	}

	/**
	 * The range is unbounded at both ends and carries i as its value.
	 */
	private Range createRange(double i)
	{
		return new Range(-Double.MAX_VALUE, Double.MAX_VALUE, i);
	}

	public Comparator createComparator()
	{
		return new GridComparator(this);
	}

	/**
	 * A root returns before any port is enabled or the box is reset; only the enabled slots
	 * change, and no mode setter is called.
	 */
	private void routePorts(Node node, byte portMode, NodeBox nodeBox)
	{
		if (node.firstInEdge() == null)
		{
			return;
		}
		PortConstraint requests = getPortInfo(node);
		PortConfigurer selectedPorts = createPortSetter(node, nodeBox);

		// choose the allowed ports by the requested side
		switch (portMode)
		{
			case 0:
			{
				switch (requests.getSide())
				{
					case 1:
						selectedPorts.setTop(0, true);
						break;
					case 2:
						selectedPorts.setBottom(0, true);
						break;
					case 8:
						selectedPorts.setLeft(0, true);
						selectedPorts.setTop(1, true);
						break;
					default:
						break;
				}
				break;
			}
			case 1:
			{
				switch (requests.getSide())
				{
					case 2:
						selectedPorts.setBottom(0, true);
						selectedPorts.setRight(0, true);
						break;
					case 4:
						selectedPorts.setRight(0, true);
						break;
					case 8:
						selectedPorts.setLeft(0, true);
						break;
					default:
						break;
				}
				break;
			}
			case 2:
			{
				switch (requests.getSide())
				{
					case 1:
						selectedPorts.setTop(0, true);
						selectedPorts.setLeft(1, true);
						break;
					case 2:
						selectedPorts.setBottom(0, true);
						selectedPorts.setRight(1, true);
						break;
					case 8:
						selectedPorts.setLeft(1, true);
						break;
					default:
						selectedPorts.setRight(1, true);
						break;
				}
				break;
			}
			case 3:
			{
				switch (requests.getSide())
				{
					case 1:
						selectedPorts.setTop(0, true);
						break;
					case 2:
						selectedPorts.setBottom(0, true);
						break;
					case 4:
						selectedPorts.setRight(0, true);
						selectedPorts.setTop(0, true);
						break;
					default:
						break;
				}
				break;
			}
			default:
				break;
		}
		nodeBox.reset();
	}

	public Alignment getAlignment()
	{
		return alignment;
	}

	public void setAlignment(Alignment alignment)
	{
		this.alignment = alignment;
	}

}
