// Stand-in for the graph layout library's target of a scaling.
package app.scale;

public interface ScaleTarget {
    void scaleBy(double amount);
}
