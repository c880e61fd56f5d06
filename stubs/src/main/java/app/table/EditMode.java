// Stand-in for the graph layout library's edit mode: an input mode whose editing can be cancelled.
package app.table;

public interface EditMode extends InputMode {
    void cancelEditing();
}
