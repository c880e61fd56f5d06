// Stand-in for the graph layout library's data provider base: a subclass answers the lookups it supports.
package app.util;

import app.graph.DataProvider;

public abstract class DataProviderAdapter implements DataProvider {
    public Object get(Object key) {
        throw new UnsupportedOperationException("get");
    }

    public int getInt(Object key) {
        throw new UnsupportedOperationException("getInt");
    }

    public double getDouble(Object key) {
        throw new UnsupportedOperationException("getDouble");
    }

    public boolean getBool(Object key) {
        throw new UnsupportedOperationException("getBool");
    }
}
