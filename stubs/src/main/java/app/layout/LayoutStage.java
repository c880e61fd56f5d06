// Stand-in for the graph layout library's layout stage: a layouter that works before and after a core layouter.
package app.layout;

public abstract class LayoutStage implements Layouter {
    private Layouter coreLayouter;
    /** The graph between prepare and finish. */
    protected LayoutGraph graph;

    public Layouter getCoreLayouter() {
        return coreLayouter;
    }

    public void setCoreLayouter(Layouter coreLayouter) {
        this.coreLayouter = coreLayouter;
    }

    public boolean canLayout(LayoutGraph graph) {
        return coreLayouter == null || coreLayouter.canLayout(graph);
    }

    /** Runs prepare, then the core layouter, if any, then finish. */
    public void doLayout(LayoutGraph graph) {
        prepare(graph);
        if (coreLayouter != null) coreLayouter.doLayout(graph);
        finish(graph);
    }

    protected void prepare(LayoutGraph graph) {
        this.graph = graph;
    }

    protected void finish(LayoutGraph graph) {
        this.graph = null;
    }
}
