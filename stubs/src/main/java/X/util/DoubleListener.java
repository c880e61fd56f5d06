// Stand-in for the graph library's listener to a changed x or y value.
package X.util;

public interface DoubleListener {
    void onXChanged(double value);

    void onYChanged(double value);
}
