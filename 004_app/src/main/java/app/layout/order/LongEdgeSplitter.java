/*
 * Replaces each edge spanning more than one layer with a chain of 1x1 dummy nodes, one per
 * intermediate layer, and later restores it. prepareEdges splits edges and records each dummy's
 * layer and original edge in the given maps; finishEdges must receive those same maps, reinserts
 * each removed edge with the bend points collected along its chain, then deletes the dummies.
 */
package app.layout.order;

/**
 * RouteHook implementation that splits long edges
 */
class LongEdgeSplitter implements RouteHook {
	/* (non-Javadoc)
	 * @see app.layout.order.RouteHook#prepareEdges(app.layout.LayoutGraph, app.graph.NodeMap, app.graph.NodeMap)
	 */
	public void prepareEdges(
		final app.layout.LayoutGraph graph,
		final app.graph.NodeMap layers,
		final app.graph.NodeMap origins) {
		app.base.ListCell ec = graph.edgeList().firstCell();
		while (ec != null) {
			app.graph.Edge edge = (app.graph.Edge) ec.value();
			createBendPoint(graph, edge, layers, origins);
			ec = ec.next();
		}
	}
	
	/**
	 * Creates a proper number of dummy nodes along the given edge.
	 * @return the last dummy node, which is adjacent to the target node of the given edge,
	 * or <code>null</code> if the edge spans at most one layer.
	 */
	public app.graph.Node createBendPoint(final app.layout.LayoutGraph graph, final app.graph.Edge edge, final app.graph.NodeMap layers, final app.graph.NodeMap origins) {
		app.graph.Node source = edge.source();
		app.graph.Node target = edge.target();
		
		// For example source layer 2 and target layer 5 give span 3: the loop makes dummies in
		// layers 3 and 4, and the last edge joins the layer 4 dummy to the target.
		int spanSize = layers.getInt(target) - layers.getInt(source);
		if (spanSize > 1) {
			
			final app.graph.NodeMap marks = graph.createNodeMap();
			
			app.graph.Node node = source;
			app.graph.Node dummy = null;
			for (int i = spanSize; i > 1; i--) {
				dummy = graph.createNode();
				marks.setBool(dummy, true);
				
				graph.setSize(dummy, 1.0, 1.0);
				graph.setLocation(dummy, app.geom.Point.ORIGIN);
				app.graph.Edge newEdge = graph.createEdge(node, dummy);
				
				// Only the first segment takes the original source point and only the last one the
				// target point.
				if (node == source) {
					graph.setSourcePoint(newEdge, graph.getSourcePoint(edge));
				}
				layers.setInt(dummy, layers.getInt(node) + 1);
				origins.set(dummy, edge);
				node = dummy;
			}
			
			app.graph.Edge newEdge = graph.createEdge(node, target);
			graph.setTargetPoint(newEdge, graph.getTargetPoint(edge));
			// The removed edge stays reachable through origins, which finishEdges uses to reinsert
			// it.
			graph.removeEdge(edge);
			graph.disposeNodeMap(marks);
			
			return dummy;
		} else {
			return null;
		}
	}
	
	/* (non-Javadoc)
	 * @see app.layout.order.RouteHook#finishEdges(app.layout.LayoutGraph, app.graph.NodeMap, app.graph.NodeMap)
	 */
	public void finishEdges(final app.layout.LayoutGraph graph, final app.graph.NodeMap layers, final app.graph.NodeMap origins) {
		
		for (app.graph.NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			app.graph.Node node = nc.node();
			app.graph.Edge origin = (app.graph.Edge) origins.get(node);
			if (origin != null && !graph.contains(origin)) {
				// Step back to the first dummy of the chain, whose in-edge starts at the original
				// source.
				while (origins.get(node.firstInEdge().source()) != null) {
					node = node.firstInEdge().source();
				}
				graph.reinsertEdge(origin);
				
				app.graph.Edge splitEdge = node.firstInEdge();
				app.base.ObjectList bends = new app.base.ObjectList();
				
				// Gather the source point, bends and, if distinct, target point of each segment;
				// the segment into the real target is added after the loop.
				while (origins.get(splitEdge.target()) != null) {
					app.geom.Point bp = graph.getSourcePointAbs(splitEdge);
					bends.add(bp);
					bends.addAll(graph.getPoints(splitEdge));
					app.geom.Point ep = graph.getTargetPointAbs(splitEdge);
					if (!ep.equals(bp)) {
						bends.add(ep);
					}
					splitEdge = splitEdge.target().firstOutEdge();
				}
				app.geom.Point bp = graph.getSourcePointAbs(splitEdge);
				bends.add(bp);
				bends.addAll(graph.getPoints(splitEdge));
				app.geom.Point ep = graph.getTargetPointAbs(splitEdge);
				if (!ep.equals(bp)) {
					bends.add(ep);
				}
				graph.setPoints(origin, bends);
			}
		}
		
		// Dummies are removed in a separate pass so every chain is still complete while being
		// walked above.
		for (app.graph.NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			app.graph.Node dummy = nc.node();
			app.graph.Edge origin = (app.graph.Edge) origins.get(dummy);
			if (origin != null) {
				graph.removeNode(dummy);
			}
		}
	}
}
