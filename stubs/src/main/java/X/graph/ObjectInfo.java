// Stand-in for the graph library's element reached by a walk over a view's elements.
package X.graph;

public interface ObjectInfo {
}
