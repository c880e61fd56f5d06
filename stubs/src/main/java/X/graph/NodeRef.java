// Stand-in for the graph library's reference to an element of a view whose bounds a visitor receives.
package X.graph;

public interface NodeRef {
}
