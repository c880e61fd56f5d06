// Stand-in for the graph layout library's selection event: the graph and the element whose selection changed.
package app.table;

public class SelectionEvent {
    private final Graph2D graph;
    private final Object subject;

    public SelectionEvent(Graph2D graph, Object subject) {
        this.graph = graph;
        this.subject = subject;
    }

    public Graph2D getGraph2D() {
        return graph;
    }

    public Object getSubject() {
        return subject;
    }
}
