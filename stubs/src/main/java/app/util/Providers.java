// Stand-in for the graph layout library's data provider factories.
package app.util;

import app.graph.DataProvider;

public final class Providers {
    private Providers() {
    }

    /** A provider that gives the same value for every key; a null value reads as 0 and false. */
    public static DataProvider constant(Object value) {
        return new DataProvider() {
            public Object get(Object key) {
                return value;
            }

            public int getInt(Object key) {
                return value == null ? 0 : ((Number) value).intValue();
            }

            public double getDouble(Object key) {
                return value == null ? 0 : ((Number) value).doubleValue();
            }

            public boolean getBool(Object key) {
                return Boolean.TRUE.equals(value);
            }
        };
    }
}
