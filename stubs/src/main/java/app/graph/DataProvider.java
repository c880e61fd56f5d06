// Stand-in for the graph layout library's data provider: values looked up per node, edge or other key.
package app.graph;

public interface DataProvider {
    Object get(Object key);

    int getInt(Object key);

    double getDouble(Object key);

    boolean getBool(Object key);
}
