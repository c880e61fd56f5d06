/*
 * Wraps a core layouter. Before the core runs, selected nodes are marked, and the selection, group
 * key and label providers are taken off the graph. Afterwards the providers are put back, and the
 * RoutingState stage lays out the marker's graph. prepare and layoutWithSettings split doLayout
 * into its two halves, so a caller can run its own layout between them and must call them in that
 * order. The fields hold the marker and the saved providers only between these halves.
 */
package app.layout.orthogonal;

import app.graph.DataProvider;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.LayoutGraph;
import app.layout.LayoutStage;
import app.layout.Layouter;
import app.util.GraphMarker;

import java.util.HashSet;

/// Hides the selection and key data providers from the core layouter,
/// then runs the routing stage on the marked nodes.

public class SavedStateLayouter extends LayoutStage {

    /**
     * Enabled from construction; its enabled flag also decides in collectSelected whether every
     * selected node gets marked.
     */
    private RoutingState inner;

    private GraphMarker worker;
    private DataProvider selectedFlags, groupKeys, labels;

    public SavedStateLayouter() {
        inner = new RoutingState();
        inner.setEnabled(true);
    }

    public SavedStateLayouter(Layouter core) {
        this();
        setCoreLayouter(core);
    }

    public boolean isEnabled() {
        return inner.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        inner.setEnabled(enabled);
    }
    public void prepare(LayoutGraph graph) {
        collectSelected(graph);
        extractSettings(graph);
    }

    public void layoutWithSettings(LayoutGraph graph) {
        restoreSettings(graph);
        finishLayout();
    }

    void collectSelected(Graph source) {
        final DataProvider isSelected = source.getDataProvider(LayoutKeys.SELECTED);
        // With no SELECTED provider nothing is marked and worker is left unchanged.
        if (isSelected != null) {
            // When enabled, every selected node is marked; otherwise a selected node is marked
            // only if its group key equals some node's label.
            boolean selectAll = isEnabled();
            final HashSet distinctLabels = new HashSet();
            DataProvider labels = null;
            if (!selectAll) {
                labels = source.getDataProvider(LayoutKeys.LABELS);
                NodeCursor cursor = source.nodes();
                while (cursor.ok()) {
                    distinctLabels.add(labels.get(cursor.node()));
                    cursor.next();
                }
            }
            worker = new GraphMarker(source);
            final DataProvider groupKeys = source.getDataProvider(LayoutKeys.GROUP_KEYS);
            NodeCursor cursor = source.nodes();
            while (cursor.ok()) {
                final Node node = cursor.node();
                if (isSelected.getBool(node)) {
                    if (selectAll || distinctLabels.contains(groupKeys.get(node))) {
                        worker.markNode(node, true);
                    }
                }
                cursor.next();
            }
        }
    }

    void finishLayout() {
        // The marker is restored before the inner stage runs on its graph, and worker is cleared
        // afterwards so that a second call does nothing.
        if (worker != null) {
            worker.restore();
            inner.doLayout((LayoutGraph) worker.getGraph());
            worker = null;
        }
    }

    public void setBoundsProvider(BoundsProvider provider) {
        inner.setBoundsProvider(provider);
    }

    public BoundsProvider getBoundsProvider() {
        return inner.getBoundsProvider();
    }

    void extractSettings(Graph graph) {
        selectedFlags = graph.getDataProvider(LayoutKeys.SELECTED);
        groupKeys = graph.getDataProvider(LayoutKeys.GROUP_KEYS);
        labels = graph.getDataProvider(LayoutKeys.LABELS);
        // Each provider is removed only if present, and restoreSettings re-adds only the ones
        // saved here, so absent providers stay absent.
        if (selectedFlags != null) {
            graph.removeDataProvider(LayoutKeys.SELECTED);
        }
        if (groupKeys != null) {
            graph.removeDataProvider(LayoutKeys.GROUP_KEYS);
        }
        if (labels != null) {
            graph.removeDataProvider(LayoutKeys.LABELS);
        }
    }

    void restoreSettings(Graph graph) {
        if (selectedFlags != null) {
            graph.addDataProvider(LayoutKeys.SELECTED, selectedFlags);
        }
        if (groupKeys != null) {
            graph.addDataProvider(LayoutKeys.GROUP_KEYS, groupKeys);
        }
        if (labels != null) {
            graph.addDataProvider(LayoutKeys.LABELS, labels);
        }
        // Clearing the saved references keeps a later restore from adding stale providers.
        selectedFlags = null;
        groupKeys = null;
        labels = null;
    }

    /**
     * Hides the providers from the core layouter's check as doLayout does, then drops the marks
     * without running the routing stage, so a check leaves the graph as it was.
     */
    public boolean canLayout(LayoutGraph source) {
        boolean confirmed = true;
        if (getCoreLayouter() != null) {
            collectSelected(source);
            extractSettings(source);
            confirmed = getCoreLayouter().canLayout(source);
            restoreSettings(source);
            worker = null;
        }
        return confirmed;
    }
    public void doLayout(LayoutGraph graph) {
        // Without a core layouter, neither the marking nor the routing stage runs.
        if (getCoreLayouter() == null) {
            return;
        }
        collectSelected(graph);
        extractSettings(graph);
        // The core runs while the providers are hidden; they are restored before finishLayout so
        // that the routing stage sees them again.
        getCoreLayouter().doLayout(graph);
        restoreSettings(graph);
        finishLayout();
    }
}
