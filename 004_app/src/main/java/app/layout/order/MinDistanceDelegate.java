package app.layout.order;

import app.geom.Box;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.LayoutGraph;
import app.layout.NodeLabelLayout;
import app.layout.NodeLayout;

/**
 * LayoutDelegate wrapper that adds the space taken by node labels beyond the node bounds
 * to the source and target distances of the edges.
 */
public class MinDistanceDelegate implements LayoutDelegate {

	/* (non-Javadoc)
	 * @see app.layout.order.LayoutDelegate#setLayerMap(app.graph.NodeMap)
	 */
	public void setLayerMap(NodeMap layers) {
		delegate.setLayerMap(layers);
	}

	private LayoutDelegate delegate;

	private LayoutGraph graph;

	/**
	 * Creates a new instance of MinDistanceDelegate.
	 */
	public MinDistanceDelegate(LayoutDelegate delegate) {
		this.delegate = delegate;
	}

	/* (non-Javadoc)
	 * @see app.layout.order.LayoutDelegate#layout(app.layout.LayoutGraph, app.graph.NodeList[], app.graph.DataProvider)
	 */
	public void layout(LayoutGraph graph, NodeList[] layers, DataProvider affectedNodes) {
		// The current providers are wrapped so the delegate sees their values plus the label
		// overhang, and they are restored afterwards.
		DataProvider savedSource = graph.getDataProvider(LayoutDelegate.SOURCE_KEY);
		OffsetMap sourceOffsets = new OffsetMap(savedSource, true);
		
		DataProvider savedTarget = graph.getDataProvider(LayoutDelegate.TARGET_KEY);
		OffsetMap targetOffsets = new OffsetMap(savedTarget, false);
		
		// computeNodeSpace reads this field, so it must be set before the delegate runs.
		this.graph = graph;

		
		graph.addDataProvider(LayoutDelegate.SOURCE_KEY, sourceOffsets);
		graph.addDataProvider(LayoutDelegate.TARGET_KEY, targetOffsets);

		try {
			delegate.layout(graph, layers, affectedNodes);
		} finally {
			this.graph = null;
			graph.addDataProvider(LayoutDelegate.SOURCE_KEY, savedSource);
			graph.addDataProvider(LayoutDelegate.TARGET_KEY, savedTarget);
		}
		
		
	}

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
			// Without a saved provider the base distance is 0.
			if (delegate != null) {
				distance = delegate.getInt(key);
			}
			// The cast truncates, so an overhang of 2.7 adds 2.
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
		 * Boolean queries always answer false.
		 */
		public boolean getBool(Object key) {
			return false;
		}
	}

	/**
	 * Returns the largest label overhang beyond the node's left side (source) or right side
	 * (target), and 0 when there are no labels or none sticks out. Example: node x 10 and label x
	 * 4 give 6.
	 */
	protected double computeNodeSpace(Node node, boolean source) {
		NodeLayout nodeBox = graph.getNodeLayout(node);
		
		NodeLabelLayout[] labels = graph.getNodeLabelLayouts(node);
		double d = 0.0;
		if (labels != null && labels.length > 0) {
			for (int i = 0; i < labels.length; i++) {
				NodeLabelLayout label = labels[i];

				Box box = label.getBox();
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
	 * @see app.layout.order.LayoutDelegate#setMinimumSequenceDistance(double)
	 */
	public void setMinimumSequenceDistance(double minimumDistance) {
		// Negative values are rejected here before being forwarded.
		if (minimumDistance < 0) {
			throw new IllegalArgumentException(
				"Minimum distance should be non-negative: "
					+ minimumDistance);
		}
		delegate.setMinimumSequenceDistance(minimumDistance);
	}

	/* (non-Javadoc)
	 * @see app.layout.order.LayoutDelegate#setMinimumLayerDistance(double)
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
	 * @see app.layout.order.LayoutDelegate#setMinimumDistance(double)
	 */
	public void setMinimumDistance(double minimumDistance) {
		if (minimumDistance < 0) {
			throw new IllegalArgumentException(
				"Minimum distance should be non-negative: "
					+ minimumDistance);
		}
		delegate.setMinimumDistance(minimumDistance);
	}

	/* (non-Javadoc)
	 * @see app.layout.order.LayoutDelegate#setMinimumEdgeDistance(double)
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
