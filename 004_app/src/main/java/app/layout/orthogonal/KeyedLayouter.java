/*
 * Adds temporary edges from each node to the node whose group key equals its label, runs the core
 * layouter's check or layout on the enlarged graph, then removes those edges again. canLayout and
 * doLayout repeat the same steps. They build the edges only when LayoutContext reports the graph
 * as active, and otherwise delegate straight to the core layouter. With no core layouter,
 * canLayout answers true and doLayout does nothing.
 */
package app.layout.orthogonal;

import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.LayoutGraph;
import app.layout.LayoutStage;
import app.layout.Layouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/// While the core layouter runs, temporarily links each node to the node
/// whose key equals the node's label.

public class KeyedLayouter extends LayoutStage {

    public boolean canLayout(LayoutGraph graph) {
        boolean supports = true;
        if (LayoutContext.isActive(graph)) {
            final Layouter core = getCoreLayouter();
            if (core == null) {
                // Without a core there is nothing to consult, so the check passes without building
                // any edges.
                return supports;
            }
            final DataProvider keys = graph.lookupDataProvider(LayoutKeys.GROUP_KEYS);
            final DataProvider labels = graph.lookupDataProvider(LayoutKeys.LABELS);
            final Map indexer = new HashMap();
            NodeCursor cursor = graph.nodeCursor();
            while (cursor.ok()) {
                final Node node = cursor.node();
                // HashMap keeps the last node put for a key, so with duplicate group keys only the
                // node visited last can be a target.
                indexer.put(keys.get(node), node);
                cursor.next();
            }
            final List generated = new ArrayList(graph.edgeCount());
            cursor = graph.nodeCursor();
            while (cursor.ok()) {
                final Node node = cursor.node();
                final Object group = labels.get(node);
                // Nodes without a label get no edge, and a label equal to the node's own group key
                // yields a self-loop.
                if (group != null) {
                    final Node candidate = (Node) indexer.get(group);
                    if (candidate != null) {
                        generated.add(graph.createEdge(node, candidate));
                    }
                }
                cursor.next();
            }
            // The core answers for the graph as it stands with the keyed links added.
            supports &= core.canLayout(graph);
            // Every generated edge is removed after the core returns, leaving the edge set as it
            // was before the call.
            for (int i = 0; i < generated.size(); ++i) {
                graph.removeEdge((Edge) generated.get(i));
            }
            return supports;
        }
        final Layouter core = getCoreLayouter();
        if (core != null) {
            supports = core.canLayout(graph);
        }
        return supports;
    }

    public void doLayout(LayoutGraph graph) {
        if (LayoutContext.isActive(graph)) {
            final Layouter core = getCoreLayouter();
            if (core == null) {
                return;
            }
            final DataProvider keys = graph.lookupDataProvider(LayoutKeys.GROUP_KEYS);
            final DataProvider labels = graph.lookupDataProvider(LayoutKeys.LABELS);
            final Map indexer = new HashMap();
            NodeCursor cursor = graph.nodeCursor();
            while (cursor.ok()) {
                final Node node = cursor.node();
                indexer.put(keys.get(node), node);
                cursor.next();
            }
            final List generated = new ArrayList(graph.edgeCount());
            cursor = graph.nodeCursor();
            while (cursor.ok()) {
                final Node node = cursor.node();
                final Object group = labels.get(node);
                if (group != null) {
                    final Node candidate = (Node) indexer.get(group);
                    if (candidate != null) {
                        generated.add(graph.createEdge(node, candidate));
                    }
                }
                cursor.next();
            }
            // As in canLayout, the core lays out the graph while the generated edges exist, and
            // only then are they removed.
            core.doLayout(graph);
            for (int i = 0; i < generated.size(); ++i) {
                graph.removeEdge((Edge) generated.get(i));
            }
            return;
        }
        final Layouter core = getCoreLayouter();
        if (core != null) {
            core.doLayout(graph);
        }
    }
}
