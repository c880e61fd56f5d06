// Stand-in for the graph layout library's graph structure event: which graph, what happened (0 node created, 1 edge
// created, 2 node removed, 3 edge removed, 12 and 13 open and close a batch) and to which element.
package app.graph;

public class StructureEvent {
    private final Graph graph;
    private final byte type;
    private final Object data;

    public StructureEvent(Graph graph, byte type, Object data) {
        this.graph = graph;
        this.type = type;
        this.data = data;
    }

    public Graph getGraph() {
        return graph;
    }

    public byte getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
