// Stand-in for the graph layout library's list cursor: walks the cells of a list.
package app.base;

public interface ListCursor {
    boolean ok();

    void next();

    void prev();

    void toFirst();

    void toLast();

    Object current();

    int size();

    default boolean valid() {
        return ok();
    }

    default boolean hasNext() {
        return ok();
    }

    default boolean hasCurrent() {
        return ok();
    }

    default void advance() {
        next();
    }
}
