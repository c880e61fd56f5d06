/*
 * Keeps a Swing tree selection model tied to node selection in a graph hierarchy. The constructor
 * creates a GraphEventBridge. It walks every nested graph of the View with a RegisteringVisitor
 * that fills a list of nodes. It replays those nodes to the bridge, and only then attaches a
 * SelectionHandler so that later tree selection changes reach the graphs. release undoes this in
 * reverse order: it detaches the handler, walks the hierarchy with an UnregisteringVisitor, and
 * drops the bridge and the View.
 */
package tree.view;

import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.StructureEvent;
import app.table.Graph2D;
import app.table.SelectionEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class GraphSelectionModel extends DefaultTreeSelectionModel {
	/**
	 * Package-visible and set to null by release.
	 */
	View graph;
	private GraphEventBridge listener;
	private SelectionHandler selectionHandler;
	/**
	 * Read by SelectionHandler: while true, adding a node to the tree selection leaves the graph's
	 * edge selection alone.
	 */
	private boolean ignoreEvents;

	public boolean getIgnoreEvents() {
		return ignoreEvents;
	}

	public void setIgnoreEvents(boolean ignoreEvents) {
		this.ignoreEvents = ignoreEvents;
	}

	public GraphSelectionModel(View graph) {
		this.graph = graph;

		// filled by the visitor while traversing the graph hierarchy
		final ArrayList included = new ArrayList();

		listener = new GraphEventBridge(this);

		traverse(graph.getRootGraph(), graph, new RegisteringVisitor(this, included));

		// Each collected node goes to the bridge as a selection event on its own graph, so that
		// graph must be a Graph2D. The events are placed between two structure events on the root
		// graph, with codes 12 and 13.
		if (!included.isEmpty()) {
			Graph rk = graph.getRootGraph();

			listener.onGraphEvent(new StructureEvent(rk, (byte) 12,
					null));

			for (Iterator it = included.iterator() ; it.hasNext() ;) {
				Node nk = (Node)it.next();

				listener.onGraph2DSelectionEvent(new SelectionEvent(
						(Graph2D)nk.getGraph(), nk));
			}

			listener.onGraphEvent(new StructureEvent(rk, (byte) 13,
					null));
		}

		// The handler is attached only after the replay, so it sees no tree selection change made
		// during construction.
		selectionHandler = new SelectionHandler(this);
		addTreeSelectionListener(selectionHandler);
	}

	/**
	 * Call at most once, because traverse dereferences graph and this method sets it to null.
	 */
	public void release() {
		removeTreeSelectionListener(selectionHandler);
		selectionHandler = null;

		traverse(graph.getRootGraph(), graph, new UnregisteringVisitor(this));
		listener = null;
		graph = null;
	}

	/**
	 *  Visits the given graph after all inner graphs nested in it.
	 */
	private static void traverse(Graph graph, View hg, GraphVisitor visitor) {
		// Post-order walk: for a root R with a folder node whose inner graph is G, the visitor
		// gets G and then R.
		for (NodeCursor it = graph.nodes(); it.ok(); it.next()) {
			Node nk = it.node();
			if (hg.isFolderNode(nk)) {
				traverse(hg.getInnerGraph(nk), hg, visitor);
			}
		}
		visitor.visit(graph);
	}

	/**
	 * Removes each path whose last component, or any ancestor component, is a Node with no graph.
	 * The collection's iterator must support remove. The break ensures remove is called at most
	 * once per path.
	 */
	void prunePaths(Collection paths) {
		for (Iterator it = paths.iterator(); it.hasNext();) {
			TreePath path = (TreePath) it.next();
			for (; path != null;) {
				Object last = path.getLastPathComponent();
				if (last instanceof Node
						&& ((Node) last).getGraph() == null) {
					it.remove();
					break;
				}
				path = path.getParentPath();
			}
		}
	}

}
