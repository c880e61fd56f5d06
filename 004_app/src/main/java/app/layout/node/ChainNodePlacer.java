/*
 * Builds a node's box by adding each child's box to it in out-edge order and routing each child
 * edge. For a node with an incoming edge, it then enables port sides according to the port mode
 * and the side its port constraint requests. placeNodes calls routePorts last, so port selection
 * runs on the finished set of children.
 */
package app.layout.node;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.LayoutGraph;
import app.layout.PortConstraint;

public class ChainNodePlacer extends NodePlacer
{
	public ChainNodePlacer()
	{
		super(Defaults.DEFAULT);
	}

	// NodePlacer hooks

	protected byte getPortMode(Node node)
	{
		// -2 is outside the cases 0 to 3 that routePorts handles, so with this value no port side
		// is enabled and the box is only reset.
		return -2;
	}

	protected NodeBox placeNodes(Node node, byte portMode)
	{
		NodeBox nodeBox = createBox(node);
		Edge edge = null;
		Node child = null;
		// construct children layout
		if (node.outDegree() > 0)
		{
			for (EdgeCursor it = node.outEdges(); it.ok(); it.next())
			{
				edge = it.edge();
				child = edge.target();
				NodeBox childBox = getBox(child);
				nodeBox.addChild(childBox);
				EdgePorts ep = createPortRouter(edge, childBox);
				ep.setMode(0);
				childBox.reset();
				ep.route();
			}
		}
		// arrange outgoing edges
		routePorts(node, portMode, nodeBox);
		return nodeBox;
	}

	private void routePorts(Node node, byte portMode, NodeBox nodeBox)
	{
		// A root returns here, so it gets no port selection and its box is not reset.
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
					case 2:
						selectedPorts.setBottom(0, true);
						selectedPorts.setLeft(0, true);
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
					case 1:
						selectedPorts.setTop(1, true);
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
				selectedPorts.setLeftMode(1);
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
					case 4:
						selectedPorts.setRight(0, true);
						break;
					case 8:
						selectedPorts.setLeft(1, true);
						break;
					default:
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
						break;
					case 4:
						selectedPorts.setRight(0, true);
						selectedPorts.setTop(1, true);
						break;
					default:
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

	public Placement placeLabel(ConnectionContext context, LayoutGraph g, Node node)
	{
		// The returned visitor is built from this placer and the node alone.
		return new SubtreeVisitor(this, node);
	}

}
