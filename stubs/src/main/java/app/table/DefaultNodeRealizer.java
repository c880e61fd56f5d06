// Stand-in for the graph layout library's default node realizer: a plain box node.
package app.table;

public class DefaultNodeRealizer extends NodeRealizer {
    public DefaultNodeRealizer() {
        setSize(30, 30);
    }

    public NodeRealizer createCopy() {
        DefaultNodeRealizer copy = new DefaultNodeRealizer();
        copy.copyFrom(this);
        return copy;
    }
}
