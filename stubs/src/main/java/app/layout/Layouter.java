// Stand-in for the graph layout library's layout algorithm interface.
package app.layout;

public interface Layouter {
    /** Key of the graph's data provider with per-node layout data. */
    Object NODE_DATA_KEY = "Layouter.NODE_DATA_KEY";
    /** Key of the graph's data provider with per-edge layout data. */
    Object EDGE_DATA_KEY = "Layouter.EDGE_DATA_KEY";

    boolean canLayout(LayoutGraph graph);

    void doLayout(LayoutGraph graph);
}
