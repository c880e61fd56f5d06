// Stand-in for the graph layout library's input mode of a view: told when the selection changed and when the view
// was resized.
package app.table;

public interface InputMode {
    void initialize();

    void update(double worldCenterX, double worldCenterY, double width, double height);
}
