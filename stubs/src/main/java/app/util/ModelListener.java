// Stand-in for the graph layout library's listener told to shrink or grow a box by an amount.
package app.util;

public interface ModelListener {
    void shrink(double amount);

    void grow(double amount);
}
