// Stand-in for the graph layout library's edge map: a data provider and acceptor keyed by edge.
package app.graph;

public interface EdgeMap extends DataProvider, DataAcceptor {
}
