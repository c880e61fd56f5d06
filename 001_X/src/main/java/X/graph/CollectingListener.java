/*
 * Gathers objects reached during a traversal into a caller-supplied collection. It accepts every
 * index and every edge, adds each edge's target object and any object passed to collect, and
 * ignores the two change notifications.
 */
package X.graph;

import java.util.Collection;

/**
 * Collects the reached objects into a collection.
 */
class CollectingListener implements ChangeListener {
    /**
     * Held by reference, so the caller sees each addition directly; duplicates are kept or dropped
     * according to the collection's own rules.
     */
    private final Collection collection;
    CollectingListener(Collection collection) {
        this.collection = collection;
    }
    public void onIndexChanged(int deletionCount) {
    }

    public boolean acceptIndex(int index) {
        return true;
    }

    public void onEdgeChanged(X.graph.ObjectInfo source, X.graph.ObjectHandle edge,
                              X.graph.ObjectInfo target, int index) {
    }

    /**
     * Adds the target, not the source or the edge, and returns true so the traversal goes on.
     */
    public boolean acceptAndCollect(X.graph.ObjectInfo source, X.graph.ObjectHandle edge,
                                    X.graph.ObjectInfo target, int index) {
        collection.add(target);
        return true;
    }

    public void collect(X.graph.ObjectInfo info) {
        collection.add(info);
    }
}
