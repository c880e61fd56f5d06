// Stand-in for the graph layout library's default edge realizer: a polyline edge.
package app.table;

public class DefaultEdgeRealizer extends EdgeRealizer {
    public EdgeRealizer createCopy() {
        DefaultEdgeRealizer copy = new DefaultEdgeRealizer();
        copy.copyFrom(this);
        return copy;
    }
}
