// Stand-in for the graph layout library's node map: a data provider and acceptor keyed by node.
package app.graph;

public interface NodeMap extends DataProvider, DataAcceptor {
}
