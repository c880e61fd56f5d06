// Stand-in for the graph library's link between two elements reached by a walk over a view's elements.
package X.graph;

public interface ObjectHandle {
}
