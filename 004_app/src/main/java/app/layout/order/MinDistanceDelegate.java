/*
 * Wraps another Drawer and, for the duration of one layout call, replaces the graph's source and
 * target distance providers with ones that add how far node labels stick out beyond their node.
 * layout installs the two OffsetMaps, runs the wrapped drawer, and then restores the saved
 * providers even if it throws; computeNodeSpace reads the graph field, which is set only during
 * that call. The minimum-distance setters reject negative values and otherwise pass them on to the
 * wrapped drawer.
 */
package app.layout.order;

import app.geom.Bounds;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.LayoutGraph;
import app.layout.NodeLabelLayout;
import app.layout.NodeLayout;

/**
 * Drawer wrapper that adds the space taken by node labels beyond the node bounds
 * to the source and target distances of the edges.
 */
public class MinDistanceDelegate implements Drawer {

	/* (non-Javadoc)
	 * @see app.layout.order.Drawer#setLayerMap(app.graph.NodeMap)
	 */
	public void setLayerMap(NodeMap layers) {
		delegate.setLayerMap(layers);
	}

	private Drawer delegate;

	private LayoutGraph graph;

	/**
	 * Creates a new instance of MinDistanceDelegate.
	 */
	public MinDistanceDelegate(Drawer delegate) {
		this.delegate = delegate;
	}

	/* (non-Javadoc)
	 * @see app.layout.order.Drawer#layout(app.layout.LayoutGraph, app.graph.NodeList[], app.graph.DataProvider)
	 */
	public void layout(LayoutGraph graph, NodeList[] layers, DataProvider affectedNodes) {
		// The saved providers may be null; an OffsetMap built on null counts only the label space.
		DataProvider savedSource = graph.getDataProvider(Drawer.SOURCE_KEY);
		OffsetMap sourceOffsets = new OffsetMap(savedSource, true);
		
		DataProvider savedTarget = graph.getDataProvider(Drawer.TARGET_KEY);
		OffsetMap targetOffsets = new OffsetMap(savedTarget, false);
		
		this.graph = graph;

		
		graph.addDataProvider(Drawer.SOURCE_KEY, sourceOffsets);
		graph.addDataProvider(Drawer.TARGET_KEY, targetOffsets);

		try {
			delegate.layout(graph, layers, affectedNodes);
		} finally {
			this.graph = null;
			graph.addDataProvider(Drawer.SOURCE_KEY, savedSource);
			graph.addDataProvider(Drawer.TARGET_KEY, savedTarget);
		}
		
		
	}

	/**
	 * Answers a distance per edge as the wrapped provider's value plus the label overhang at the
	 * source node when sources is true, or at the target node otherwise.
	 */
	class OffsetMap implements DataProvider {

		private boolean sources;

		private DataProvider delegate;

		public OffsetMap(DataProvider delegate, boolean sources) {
			this.sources = sources;
			this.delegate = delegate;
		}

		public Object get(Object key) {
			int distance = 0;
			Node node;
			if (sources) {
				node = ((Edge) key).source();
			} else {
				node = ((Edge) key).target();
			}
			if (delegate != null) {
				distance = delegate.getInt(key);
			}
			// The int variants truncate the overhang, e.g. a saved distance of 5 and an overhang
			// of 3.7 give 8 here but 8.7 from getDouble.
			distance += (int) computeNodeSpace(node, sources);
			return new Integer(distance);
		}

		public int getInt(Object key) {
			int distance = 0;
			Node node;
			if (sources) {
				node = ((Edge) key).source();
			} else {
				node = ((Edge) key).target();
			}
			if (delegate != null) {
				distance = delegate.getInt(key);
			}
			distance += (int) computeNodeSpace(node, sources);
			return distance;
		}

		public double getDouble(Object key) {
			double distance = 0.0;
			Node node;
			if (sources) {
				node = ((Edge) key).source();
			} else {
				node = ((Edge) key).target();
			}
			if (delegate != null) {
				distance = delegate.getDouble(key);
			}
			distance += computeNodeSpace(node, sources);
			return distance;
		}

		/**
		 * A boolean has no meaning for a distance, so this always answers false.
		 */
		public boolean getBool(Object key) {
			return false;
		}
	}

	protected double computeNodeSpace(Node node, boolean source) {
		NodeLayout nodeBox = graph.getNodeLayout(node);
		
		NodeLabelLayout[] labels = graph.getNodeLabelLayouts(node);
		double d = 0.0;
		// The overhang is the largest amount any label extends past the node's left edge for
		// sources or right edge for targets, and stays 0 when none extends beyond since d starts
		// at 0. For example a node at x 10 with width 20 and a label box from x 4 to 34 gives 6 on
		// the source side and 4 on the target side.
		if (labels != null && labels.length > 0) {
			for (int i = 0; i < labels.length; i++) {
				NodeLabelLayout label = labels[i];

				Bounds box = label.getBox();
				if (source) {
					// Label overhang on the left side of the node
					d = Math.max(d, nodeBox.getX()
						- (box.getX()));
				} else {
					// Label overhang on the right side of the node
					d = Math.max(d, (box.getX()
						+ box.getWidth() - (nodeBox.getX() + nodeBox.getWidth())));
				}
			}
		}
		return d;
	}

	/* (non-Javadoc)
	 * @see app.layout.order.Drawer#setMinimumNodeDistance(double)
	 */
	public void setMinimumNodeDistance(double minimumDistance) {
		// Each setter checks only the sign; zero is accepted and passed through.
		if (minimumDistance < 0) {
			throw new IllegalArgumentException(
				"Minimum distance should be non-negative: "
					+ minimumDistance);
		}
		delegate.setMinimumNodeDistance(minimumDistance);
	}

	/* (non-Javadoc)
	 * @see app.layout.order.Drawer#setMinimumLayerDistance(double)
	 */
	public void setMinimumLayerDistance(double minimumDistance) {
		if (minimumDistance < 0) {
			throw new IllegalArgumentException(
				"Minimum distance should be non-negative: "
					+ minimumDistance);
		}
		delegate.setMinimumLayerDistance(minimumDistance);
	}

	/* (non-Javadoc)
	 * @see app.layout.order.Drawer#setMinimumPathDistance(double)
	 */
	public void setMinimumPathDistance(double minimumDistance) {
		if (minimumDistance < 0) {
			throw new IllegalArgumentException(
				"Minimum distance should be non-negative: "
					+ minimumDistance);
		}
		delegate.setMinimumPathDistance(minimumDistance);
	}

	/* (non-Javadoc)
	 * @see app.layout.order.Drawer#setMinimumEdgeDistance(double)
	 */
	public void setMinimumEdgeDistance(double minimumDistance) {
		if (minimumDistance < 0) {
			throw new IllegalArgumentException(
				"Minimum distance should be non-negative: "
					+ minimumDistance);
		}
		delegate.setMinimumEdgeDistance(minimumDistance);

	}

}
