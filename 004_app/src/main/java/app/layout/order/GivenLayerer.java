package app.layout.order;

import app.algo.GraphAnalysis;
import app.graph.DataAcceptor;
import app.graph.DataProvider;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.IntHolder;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.LayoutGraph;
import app.layout.order.layering.LayoutApplier;
import app.layout.order.layering.GivenLayoutApplier;
import app.layout.order.layering.LayoutSettings;
import app.layout.order.layering.LayoutOutput;
import app.util.DoubleMath;

/**
 * <em>Layerer</em> implementation that adopts a predetermined mapping
 * <code>node&nbsp;&mdash;&gt;&nbsp;int&nbsp;layer&nbsp;id</code>.
 * This layerer expects an appropriate data provider, registered under {@link #layerIdKey}, to be present.
 */
public class GivenLayerer implements Layerer, LayoutApplier {

	/**
	 * Key for retrieving the data provider holding layer ids <em>per node</em>.
	 */
	public static final Object layerIdKey = "y.layout.hierarchic.GivenLayersLayerer.LAYER_ID_KEY";


	
	/**
	 * Maps the given ids onto 0,1,2,... keeping their order and closing gaps. Example: ids 3,3,7,8
	 * become 0,0,1,2 and 3 is returned. An empty graph returns 0.
	 */
	public int compactLayers(Graph g, DataProvider layerId, DataAcceptor destLayers) {
		if (g.isEmpty()) {
			return 0;
		}
		// -----------------------------------------------------------
		// Compacts the layer indices into a continuous list 0,1,2,..
		// -----------------------------------------------------------
		Node[] nodes = g.getNodeArray();
		// Sorting ascending is required so that gaps are measured between consecutive distinct
		// ids.
		DoubleMath.sort(nodes, DoubleMath.createIntDataComparator(layerId));

		int previousLayerId = layerId.getInt(nodes[0]);
		// Starting the offset at the lowest id makes that id layer 0, even when it is negative.
		int offset = previousLayerId;

		for (int i = 0; i < nodes.length; i++) {
			int currentLayerId = layerId.getInt(nodes[i]);

			if (currentLayerId - previousLayerId > 1) {
				offset += (currentLayerId - previousLayerId - 1);
			}
			destLayers.setInt(nodes[i], currentLayerId - offset);

			previousLayerId = currentLayerId;
		}
		// After sorting, previousLayerId holds the largest id, so this is the number of distinct
		// layers.
		return 1 + previousLayerId - offset;
	}

	
	public int assignLayers(LayoutGraph g, NodeMap msgLayerIds, IntHolder msgLayerCount) {
		if (g.isEmpty()) {
			return 0;
		}
		// The ids must come from a provider registered under layerIdKey; without it layering
		// fails.
		DataProvider layerIdDp = g.getDataProvider(layerIdKey);
		if (layerIdDp == null) {
			throw new IllegalArgumentException("Given graph does not yield LAYER_ID_KEY DataProvider");
		}
		int numLayers = compactLayers(g, layerIdDp, msgLayerIds); 
		// The holder is filled by GraphAnalysis.countValues, while the return value comes from the
		// compaction.
		msgLayerCount.setValue(GraphAnalysis.countValues(g, msgLayerIds));
		return numLayers;
	}
	
	/* (non-Javadoc)
	 * @see app.layout.order.Layerer#placeLayers(app.layout.LayoutGraph, app.graph.NodeMap, app.graph.EdgeList)
	 */
	public int placeLayers(LayoutGraph g, NodeMap layerIds, EdgeList reversedEdges) {
		return assignLayers(g, layerIds, new IntHolder());
	}

	/* (non-Javadoc)
	 * @see app.layout.order.layering.LayoutApplier#applyLayout(app.layout.LayoutGraph, app.layout.order.layering.LayoutSettings, app.layout.order.layering.LayoutOutput)
	 */
	public void applyLayout(LayoutGraph descriptor, LayoutSettings layoutOptions, LayoutOutput monitor) {
		// Layout is delegated to GivenLayoutApplier, with this instance as its layerer.
		GivenLayoutApplier givenLayouter = new GivenLayoutApplier (this);
		givenLayouter.applyLayout(descriptor, layoutOptions,monitor);
	}

}
