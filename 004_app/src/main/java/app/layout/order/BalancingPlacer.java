package app.layout.order;

import app.algo.NodeOrders;
import app.geom.Point;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.table.KeyValue;
import app.util.Debug;

import java.util.Comparator;

/**
 * Coordinate assignment that first places the rows from left to right, keeping chains
 * of dummy nodes aligned, and then moves the other nodes towards the median
 * of their neighbours in alternating downward and upward sweeps.
 */ 
public class BalancingPlacer  extends AbstractLayoutStage {

	private static final long seedMask = KeyValue.createPair( -5499120249372678843L,  -7905155701502641155L, null).mix(271419016435039L);

	/**
	 * Places whole chains and single nodes left to right in an order consistent with every row,
	 * then balances.
	 */
	protected void assignCoordinates(NodeList[] rows, DataProvider layers) {
		prepare(graph, rows);
		Graph auxiliaryGraph = new Graph();
		NodeMap pseudoNodes = auxiliaryGraph.createNodeMap();
		// Auxiliary edges encode left-to-right neighbourhood in the rows; a topological order
		// places each pseudo node after its left neighbours in all rows.
		splitRows(graph, rows, auxiliaryGraph, pseudoNodes);
		NodeList lb = NodeOrders.topological(auxiliaryGraph);
		
		// Per row, the next free x position.
		double[] currentEndPositions = new double[rows.length];
				
		for (NodeCursor nnc = lb.nodes(); nnc.ok(); nnc.next()) {
			// Traverse pseudo nodes
			NodeList component = (NodeList) pseudoNodes.get(nnc.node());
			

			double currentPosX = 0.0;
			
			for (NodeCursor nc = component.nodes(); nc.ok(); nc.next()) {
				// Find a center position so that every node lies behind the last placed node of its row without overlap 
				Node node = (Node) nc.node();
				// The center must clear every row the chain touches. Example: row end 30 and width
				// 10 give a center of at least 35.
				currentPosX = Math.max(currentPosX, currentEndPositions[layers.getInt(node)] + graph.getWidth(node)/2);
			}
			
			for (NodeCursor nc = component.nodes(); nc.ok(); nc.next()) {
				// Assign a new position (using center node coordinate) to all nodes
				Node node = (Node) nc.node();
				graph.setCenter(node, currentPosX, graph.getCenterY(node));
				currentEndPositions[layers.getInt(node)] = currentPosX + graph.getWidth(node)/2 +spacing;
			}

		}

		
		// Do the balancing
		balanceLayout(rows);

	}

	void splitRows(Graph originalGraph, NodeList[] layers, 
			 Graph auxiliaryGraph, NodeMap pseudoNodes) {
		NodeMap pseudoMap = originalGraph.createNodeMap();
		NodeCursor nc = originalGraph.nodes();
		for (; nc.ok(); nc.next()) {
			Node node = (Node) nc.node();
			// Any node with in- and out-degree 1 is treated as a dummy, real or not.
			boolean isDummyNode = isDummy(node);
			if (isDummyNode) {
				// Assign each chain of dummies to only one pseudo node
				if (pseudoMap.get(node) == null) {
					NodeList l = new NodeList();
					l.add(node);
					Node pseudo = auxiliaryGraph.createNode();
					pseudoMap.set(node, pseudo);

					// Follow the chain along incoming edges
					for (Node neighbor = node.firstInEdge().source(); isDummy(neighbor); neighbor = neighbor.firstInEdge().source()) {
						pseudoMap.set(neighbor, pseudo);
						l.addFirst(neighbor);
					}
					
					// Follow the chain along outgoing edges
					for (Node neighbor = node.firstOutEdge().target(); isDummy(neighbor); neighbor = neighbor.firstOutEdge().target()) {
						pseudoMap.set(neighbor, pseudo);
						l.addLast(neighbor);
					}

					// Assign the list of all chained dummy nodes to this pseudo node
					pseudoNodes.set(pseudo, l);				
				}
			} else {
				Node narrowNodePseudo = auxiliaryGraph.createNode();
				NodeList l = new NodeList();
				l.add(node);
				pseudoNodes.set(narrowNodePseudo, l);
				pseudoMap.set(node, narrowNodePseudo);
			}
		}
		
		// Position of each pseudo node within the row it was last numbered in (0 = not yet numbered)
		int[] nodeGroup = new int[originalGraph.nodeCount()];

		// Traverse rows
		for (int i = 0; i < layers.length; ++i) {
			NodeList row = layers[i];
			int lastIndex = 0;
			NodeCursor nodeCursor = row.nodes();
			nodeCursor.toFirst();
			for (; nodeCursor.ok(); nodeCursor.next()) {
				Node thisNode = nodeCursor.node();
				Node pseudoNode = (Node) pseudoMap.get(thisNode);
				int currentIndex = nodeGroup[pseudoNode.index()];
				if (currentIndex != 0) {
					// A lower number than one already met means the chain would cross another
					// chain; it is split at this node.
					if (currentIndex < lastIndex) {
						// The chain would cross another one: split it off from this node on
						Node newPseudo = auxiliaryGraph.createNode();
						NodeList oldNodes = (NodeList) pseudoNodes.get(pseudoNode);
						NodeList newNodes = new NodeList();
						pseudoNodes.set(newPseudo, newNodes);
						for (Node dNode = thisNode; isDummy(dNode); dNode = dNode.firstOutEdge().target()) {
							pseudoMap.set(dNode, newPseudo);
							newNodes.addLast(dNode);
							// Assumes the nodes from thisNode onward are the tail of the old chain
							// list.
							oldNodes.removeLast();
						}
					} else {
						lastIndex = currentIndex;
					}
				}
			}

			// Number the pseudo nodes of this row and connect consecutive ones
			nodeCursor.toFirst();
			Node lastNode = (Node) pseudoMap.get(nodeCursor.node());
			int index = 1;
			nodeGroup[lastNode.index()] = index++;
			for (nodeCursor.next(); nodeCursor.ok(); nodeCursor.next()) {
				Node pseudoNode = (Node) pseudoMap.get(nodeCursor.node());
				// Avoids parallel auxiliary edges when the same pair is adjacent in several rows.
				if (lastNode.getEdgeTo(pseudoNode) == null) {
					auxiliaryGraph.createEdge(lastNode, pseudoNode);
				}
				nodeGroup[pseudoNode.index()] = index++;
				lastNode = pseudoNode;
			}
		}
		originalGraph.disposeNodeMap(pseudoMap);
	}
	
	/**
	 * Determines whether the node is a dummy node.
	 * Dummy nodes have exactly one incoming and exactly one outgoing edge.
	 * 
	 * @param node This node.
	 * @return <code>true</code> iff the node is a dummy node, <code>false</code> otherwise.
	 */
	private boolean isDummy(Node node) {
		return node.inDegree() == 1 && node.outDegree() == 1;
	}
	
	/**
	 * Balances the layout based on the given list of layers.
	 * 
	 * @param layers The layering of the nodes.
	 */
	void balanceLayout(NodeList[] layers) {
		Debug.trace(this, "balanceLayout");
		final class InEdgeComparator implements Comparator {
			public int compare(Object o1, Object o2) {
				return compareNodes(BalancingPlacer.this, ((Edge) o1).source(), ((Edge) o2).source());
			}
		}
		final class OutEdgeComparator implements Comparator {
			public int compare(Object o1, Object o2) {
				return compareNodes(BalancingPlacer.this, ((Edge) o1).target(), ((Edge) o2).target());
			}
		}
		final Comparator inEdgeComparator = new InEdgeComparator();
		final Comparator outEdgeComparator = new OutEdgeComparator();
		// Sorting by x makes predecessors() and successors() run left to right, which medianX
		// relies on.
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			Node node = nc.node();
			node.sortInEdges(inEdgeComparator);
			node.sortOutEdges(outEdgeComparator);
		}

		// Fixed number of down/up sweep pairs.
		for (int round = 0; round < 3; ++round) {
			int i = 0;
			// Downward sweep: move the nodes towards the median of their predecessors
			for (i = 1; i < layers.length; ++i) {
				double upperLimitX = Double.MAX_VALUE;
				NodeCursor nc = layers[i].nodes();
				Debug.trace(this, "ROW : " + i);
				// Place the nodes in this layer from right to left
				for (nc.toLast(); nc.ok(); nc.prev()) {
					Node node = nc.node();
					Debug.trace(this, "balancing node " + node + " old centerX = " + graph.getCenter(node).getX());
					// Dummies keep their x so chains stay straight, but they still bound the next
					// node to the left.
					if (!isDummy(node)) {
						// Note not the left border but the center of the node is relevant
						double medianX = medianX(node, node.predecessors()) - graph.getWidth(node)/2;
						Debug.trace(this, "medianX = " + medianX + "  upperLimitX = " + upperLimitX);
						// Nodes only move right, and their right border stays below the limit.
						// Example: x 20, median 50, limit 40, width 10 give min(50, 30) = 30, then
						// max(20, 30) = 30.
						double freshX = Math.max(graph.getX(node), Math.min(medianX, upperLimitX - graph.getWidth(node)));
						Debug.trace(this, "node " + node + " previous posX = " + graph.getX(node) + " freshX = " + freshX);
						
						graph.setLocation(node, new Point(freshX, graph.getY(node)));
					}
					// Determine the bound for the next node to the left
					upperLimitX = graph.getX(node) -  separation() ;
				}
			}
			// Upward sweep: move the nodes towards the median of their successors
			for (i = layers.length - 2; i >= 0; --i) {
				double upperLimitX = Double.MAX_VALUE;
				NodeCursor nc = layers[i].nodes();
				for (nc.toLast(); nc.ok(); nc.prev()) {
					Node node = nc.node();
					if (!isDummy(node)) {
						double medianX = medianX(node, node.successors()) - graph.getWidth(node)/2;
						double freshX = Math.max(graph.getX(node), Math.min(medianX, upperLimitX - graph.getWidth(node)));
						graph.setLocation(node, new Point(freshX, graph.getY(node)));
					}
					upperLimitX = graph.getX(node) -  separation() ;
				}
			}
		}
	}
	
	private int compareNodesByX(Node n1, Node n2) {
		return compareCoordinates(graph.getX(n1), graph.getX(n2));	
	}
	private static int compareCoordinates(double c1, double c2) {
		// NaN compares as equal.
		return  (c1 > c2) ? 1 :
			((c1 < c2) ? -1 : 0);	
	}
	/**
	 * Computes the new horizontal node position.
	 * This is the center x of the median of the adjacent nodes, or the node's own center x if there are none.
	 */
	double medianX(Node node, NodeCursor cursor) {
		// With no neighbours the node's own center is used, so the caller leaves it in place.
		if (!cursor.ok()) {
			return graph.getCenter(node).getX();
		} else {
			// get the middle one of the adjacent nodes
			int step = (cursor.size() -1)/2;
			for (; step > 0; --step) {
				cursor.next();
			}
			return graph.getCenter(cursor.node()).getX();
		}
	}
	
	// Static access to the node comparison, used by the edge comparators
	static int compareNodes(BalancingPlacer placer, Node n1, Node n2) {
		return placer.compareNodesByX(n1, n2);
	}
	
	
}
