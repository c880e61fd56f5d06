/*
 * Places a node's children in a staggered pattern: the first child goes below the node at
 * nodeDistance, and the rest are taken in pairs. The second child of a pair is positioned against
 * the main range, and the first is offset below the deeper of that child and the previous pair.
 * After each child is placed, its edge is routed and its box is folded into a shared child range
 * and limited by a fixed restriction, so later children are measured against earlier ones. The
 * node box is then aligned, given bounds from the extreme child centers, and gets its incoming
 * port sides from routePorts.
 */
package app.layout.node;

import app.geom.Range;
import app.graph.Edge;
import app.graph.Node;
import app.layout.PortConstraint;

public class ComplexNodePlacer extends NodePlacer
{
	/**
	 * Multiplier of nodeDistance that gives the vertical offset of the first child in each pair.
	 */
	private double offset = 0.33d;
	private Alignment alignment = Alignment.TOP;

	public ComplexNodePlacer()
	{
		this(Defaults.DEFAULT);
	}

	public ComplexNodePlacer(Defaults defaults)
	{
		super(defaults);
	}

	// NodePlacer hooks

	protected byte getPortMode(Node node)
	{
		return 0;
	}

	protected NodeBox placeNodes(Node node, byte portMode)
	{
		NodeBox nodeBox = createBox(node);

		// node has no children
		if (node.outDegree() == 0)
		{
			routePorts(node, portMode, nodeBox);
			return nodeBox;
		}

		Range mainRange = new Range(0d);
		Range childRange = new Range(0d);
		// Takes the main range's starting value, 0, and is not changed afterwards, so every child
		// box is limited by the same range.
		Range restriction = new Range(mainRange.getValue());

		// prepare nodebox
		nodeBox.setPosition(mainRange, 0d);
		nodeBox.reset();

		Edge predEdge = null;
		Edge child1 = null;
		Edge child2 = null;

		double minCX = Double.MAX_VALUE;
		double maxCX = -Double.MAX_VALUE;

		// the first child and its subtree
		predEdge = node.firstOutEdge();
		NodeBox predBox = getBox(predEdge.target());
		predBox.reset();
		predBox.setPosition(mainRange, nodeDistance);
		predBox.attach(childRange, nodeDistance / 2d);

		EdgePorts inletEp = createPortRouter(predEdge, predBox);
		inletEp.setMode(0);
		inletEp.route();

		minCX = Math.min(minCX, predBox.getCenterX());
		maxCX = Math.max(maxCX, predBox.getCenterX());
		// Top of the first child's routed edge bounds; it becomes the third value of the node's
		// bounds at the end.
		double predMinY = inletEp.getBounds().getMinY();

		predBox.reset();
		predBox.setRange(childRange);
		predBox.limit(restriction);

		NodeBox lastAlign = predBox;
		// the offset at which our children are placed below
		// everything else
		double lastTop = getOffset() * nodeDistance;

		// process the remaining children in pairs
		for (Edge edge = node.firstOutEdge(); edge != null; )
		{
			child1 = edge.nextOutEdge();
			if (child1 == null)
			{
				break;
			}
			child2 = child1.nextOutEdge();

			NodeBox box1 = getBox(child1.target());
			NodeBox box2 = child2 != null ? getBox(child2.target()) : null;

			Range startY;

			if (box2 != null)
			{
				box2.setPosition(mainRange, nodeDistance);
				// The pair starts at the greater of the previous aligned box's y and the freshly
				// positioned second child's y.
				startY = new Range(Math.max(lastAlign.getY(), box2.getY()));
			}
			else
			{
				startY = new Range(lastAlign.getY());
			}

			box1.setPosition(startY, lastTop);
			// Moves box1 left to half a nodeDistance short of the nearer of two gaps: the child
			// range's gap to its side 3, and its gap to a segment from the main value down to
			// startY at box1's center. That segment is then added, so later children keep clear of
			// it.
			box1.setLeft(Math.min(childRange.distanceTo(box1.getSide(3)), childRange.distanceTo(
					new Range(mainRange.getValue(), startY.getValue(), box1.getCenterX()))) - nodeDistance / 2d);
			childRange.addSegment(mainRange.getValue(), startY.getValue(), box1.getCenterX());

			if (box2 != null)
			{
				box2.attach(childRange, nodeDistance / 2d);
				EdgePorts bep = createPortRouter(child2, box2);
				bep.setMode(0);
				bep.route();
				minCX = Math.min(minCX, box2.getCenterX());
				maxCX = Math.max(maxCX, box2.getCenterX());
				box2.reset();
				box2.setRange(childRange);
				box2.limit(restriction);

				nodeBox.addChild(box2);
			}

			EdgePorts bep = createPortRouter(child1, box1);
			bep.setMode(0);
			bep.route();
			minCX = Math.min(minCX, box1.getCenterX());
			maxCX = Math.max(maxCX, box1.getCenterX());
			box1.reset();
			box1.setRange(childRange);
			box1.limit(restriction);

			nodeBox.addChild(box1);
			edge = child2;
			lastAlign = box2;
		} // for
		// A node with a connection is aligned with no alignment and a full nodeDistance; any other
		// node uses the configured alignment with half of it.
		if (ConnectionContext.hasConnection(node, connections))
		{
			Alignment.NONE.alignNode(nodeBox, nodes, nodeDistance);
		}
		else
		{
			alignment.alignNode(nodeBox, nodes, nodeDistance / 2d);
		}

		// positioning done -> set bounds
		minCX = Math.min(minCX, nodeBox.getMinX());
		maxCX = Math.max(maxCX, nodeBox.getMaxX());

		nodeBox.setBounds(new Range(minCX, maxCX, predMinY));
		nodeBox.addChild(predBox);


		// route ports
		routePorts(node, portMode, nodeBox);
		return nodeBox;
	}


	private void routePorts(Node node, byte portMode, NodeBox nodeBox)
	{
		PortConfigurer selectedPorts = createPortSetter(node, nodeBox);
		PortConstraint requests = null;
		// This reset runs even for a node without an incoming edge, because it comes before the
		// early return.
		nodeBox.reset();
		// nothing to connect without an incoming edge
		if (node.firstInEdge() == null)
		{
			return;
		}

		requests = getPortInfo(node);
		// choose the allowed ports by the requested side
		switch (portMode)
		{
			case 0:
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
				selectedPorts.setMode(1);
				break;
			}
			case 1:
			{
				switch (requests.getSide())
				{
					case 2:
						selectedPorts.setBottom(0, true);
						selectedPorts.setRight(0, true);
						selectedPorts.setTop(0, true);
						break;
					case 4:
						selectedPorts.setRight(0, true);
						selectedPorts.setTop(0, true);
						break;
					case 8:
						selectedPorts.setLeft(0, true);
						selectedPorts.setTop(0, true);
						break;
					default:
						selectedPorts.setTop(0, true);
						break;
				}
				selectedPorts.setLeftMode(1);
				break;
			}
			case 2:
			{
				switch (requests.getSide())
				{
					case 2:
						selectedPorts.setBottom(0, true);
						selectedPorts.setRight(0, true);
						selectedPorts.setTop(0, true);
						selectedPorts.setRight(1, true);
						break;
					case 4:
						selectedPorts.setRight(0, true);
						selectedPorts.setTop(0, true);
						selectedPorts.setRight(1, true);
						break;
					case 8:
						selectedPorts.setLeft(0, true);
						selectedPorts.setTop(0, true);
						selectedPorts.setLeft(1, true);
						break;
					default:
						selectedPorts.setTop(0, true);
						selectedPorts.setLeft(1, true);
						break;
				}
				selectedPorts.setTopMode(1);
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
						selectedPorts.setLeft(0, true);
						selectedPorts.setTop(0, true);
						break;
					case 4:
						selectedPorts.setRight(0, true);
						selectedPorts.setTop(0, true);
						break;
					default:
						selectedPorts.setLeft(0, true);
						selectedPorts.setTop(0, true);
						break;
				}
				selectedPorts.setRightMode(1);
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

	/**
	 * A null alignment makes placeNodes throw a NullPointerException for a node that has children
	 * and no connection.
	 */
	public void setAlignment(Alignment alignment)
	{
		this.alignment = alignment;
	}

	public double getOffset()
	{
		return offset;
	}

	/**
	 * The value is used as given, with no range check, and is read once per placeNodes call, just
	 * before the pair loop.
	 */
	public void setOffset(double offset)
	{
		this.offset = offset;
	}
}
