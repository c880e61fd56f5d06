/*
 * Applies Swing tree selection changes to node selection in Graph2D graphs. Each changed path
 * ending in a Node that still belongs to a graph is handled here. An added path selects the node
 * and first clears that graph's edge selection unless the owner is ignoring events; a removed path
 * deselects the node. Graphs whose selection changed are collected in a set, and each gets
 * initializeModes once after all paths are handled.
 */
package tree.view;

import app.graph.EdgeCursor;
import app.graph.Node;
import app.table.Graph2D;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class SelectionHandler implements TreeSelectionListener {
	private final GraphSelectionModel owner;

	SelectionHandler(GraphSelectionModel model) {
		owner = model;
	}

	public void valueChanged(final TreeSelectionEvent e) {

		final TreePath[] paths = e.getPaths();

		Set modified = new HashSet();
		for (int i = 0; i < paths.length; ++i) {
			TreePath path = paths[i];
			Object last = path.getLastPathComponent();

			if (last instanceof Node) {
				Node nk = (Node) last;
				Graph2D graph = (Graph2D) nk.getGraph();
				// Nodes removed from their graph are skipped, matching
				// GraphSelectionModel.prunePaths.
				if (graph == null) {
					continue;
				}

				if (e.isAddedPath(path)) {
					boolean selected = graph.isNodeSelected(nk);

					// An already selected node changes nothing, so its graph is not marked as
					// modified.
					if (!selected) {
						// unselect previous,clear former edge selection
						if (!owner.getIgnoreEvents()) {
							for (EdgeCursor selection = graph.getSelectedEdges(); selection
									.ok();) {
								graph.setEdgeSelected(selection.edge(), false);
								selection.next();
							}
						}

						// select current node
						graph.setNodeSelected(nk, true);

						modified.add(graph);
					}
				} else if (graph.isNodeSelected(nk)) {
					graph.setNodeSelected(nk, false);

					modified.add(graph);
				}
			}
		}

		// initializeModes runs once per graph, even when many of its nodes changed.
		if (modified.size() > 0) {
			for (Iterator it = modified.iterator(); it.hasNext();) {
				Graph2D graph = (Graph2D) it.next();

				graph.initializeModes();
			}
		}
	}
}
