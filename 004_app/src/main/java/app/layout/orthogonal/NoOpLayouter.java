package app.layout.orthogonal;

import app.layout.LayoutGraph;
import app.layout.Layouter;

/// Layouter that accepts every graph and changes nothing.

class NoOpLayouter implements Layouter {
    /**
     * Only code inside this class can create an instance.
     */
    private NoOpLayouter() {}

    public void doLayout(LayoutGraph graph) {
    }

    public boolean canLayout(LayoutGraph graph) {
        return true;
    }
}
