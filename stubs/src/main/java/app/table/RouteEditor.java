// Stand-in for the graph layout library's route editor of a view: the drag it is running, if any.
package app.table;

public class RouteEditor {
    private Object activeDrag;

    static void setActiveDrag(RouteEditor editor, Object drag) {
        editor.activeDrag = drag;
    }

    public Object getActiveDrag() {
        return activeDrag;
    }
}
