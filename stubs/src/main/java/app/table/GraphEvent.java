// Stand-in for the graph layout library's property event of a view graph: which element's property changed, from
// what to what.
package app.table;

public class GraphEvent {
    private final Graph2D graph;
    private final Object subject;
    private final String propertyName;
    private final Object oldValue;
    private final Object newValue;

    public GraphEvent(Graph2D graph, Object subject, String propertyName, Object oldValue, Object newValue) {
        this.graph = graph;
        this.subject = subject;
        this.propertyName = propertyName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Graph2D getGraph2D() {
        return graph;
    }

    public Object getSubject() {
        return subject;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
