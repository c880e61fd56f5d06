// Stand-in for the graph library's listener of a walk over a view's elements: told of each link and element
// reached, and asked which to follow.
package X.graph;

interface ChangeListener {
    void onIndexChanged(int deletionCount);

    boolean acceptIndex(int index);

    void onEdgeChanged(ObjectInfo source, ObjectHandle edge, ObjectInfo target, int index);

    boolean acceptAndCollect(ObjectInfo source, ObjectHandle edge, ObjectInfo target, int index);

    void collect(ObjectInfo info);
}
