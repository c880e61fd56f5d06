// Stand-in for the graph layout library's listener to a graph's structure events.
package app.graph;

public interface StructureListener {
    void onGraphEvent(StructureEvent event);
}
