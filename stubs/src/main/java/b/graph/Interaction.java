// Stand-in for the graph layout library's interaction of a view: attached to and detached from its events, and
// reset.
package b.graph;

public interface Interaction {
    void attach();

    void detach();

    void reset();
}
