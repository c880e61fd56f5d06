// Stand-in for the graph layout library's data acceptor: values stored per node, edge or other key.
package app.graph;

public interface DataAcceptor {
    void set(Object key, Object value);

    void setInt(Object key, int value);

    void setDouble(Object key, double value);

    void setBool(Object key, boolean value);
}
