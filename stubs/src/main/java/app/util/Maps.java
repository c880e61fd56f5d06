// Stand-in for the graph layout library's map factory: hashed maps and maps over index-keyed arrays.
package app.util;

import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.Node;
import app.graph.NodeMap;

import java.util.HashMap;

public final class Maps {
    private Maps() {
    }

    public static NodeMap createHashedNodeMap() {
        return new HashedMap();
    }

    public static EdgeMap createHashedEdgeMap() {
        return new HashedMap();
    }

    /** A node map over the given array, read and written at each node's index. */
    public static NodeMap createIndexNodeMap(int[] values) {
        return new IntArrayMap(values);
    }

    /** An edge map over the given array, read and written at each edge's index. */
    public static EdgeMap createIndexEdgeMap(boolean[] values) {
        return new BoolArrayMap(values);
    }

    /** Empties a map made by this factory. */
    public static void dispose(Object map) {
        if (map instanceof HashedMap) ((HashedMap) map).values.clear();
    }

    private static int index(Object key) {
        return key instanceof Node ? ((Node) key).index() : ((Edge) key).index();
    }

    private static final class HashedMap implements NodeMap, EdgeMap {
        final HashMap values = new HashMap();

        public Object get(Object key) {
            return values.get(key);
        }

        public int getInt(Object key) {
            Object v = values.get(key);
            return v == null ? 0 : ((Number) v).intValue();
        }

        public double getDouble(Object key) {
            Object v = values.get(key);
            return v == null ? 0 : ((Number) v).doubleValue();
        }

        public boolean getBool(Object key) {
            return Boolean.TRUE.equals(values.get(key));
        }

        public void set(Object key, Object value) {
            values.put(key, value);
        }

        public void setInt(Object key, int value) {
            values.put(key, value);
        }

        public void setDouble(Object key, double value) {
            values.put(key, value);
        }

        public void setBool(Object key, boolean value) {
            values.put(key, value);
        }
    }

    private static final class IntArrayMap extends DataProviderAdapter implements NodeMap {
        private final int[] values;

        IntArrayMap(int[] values) {
            this.values = values;
        }

        public int getInt(Object key) {
            return values[index(key)];
        }

        public Object get(Object key) {
            return values[index(key)];
        }

        public void setInt(Object key, int value) {
            values[index(key)] = value;
        }

        public void set(Object key, Object value) {
            values[index(key)] = ((Number) value).intValue();
        }

        public void setDouble(Object key, double value) {
            throw new UnsupportedOperationException("int map");
        }

        public void setBool(Object key, boolean value) {
            throw new UnsupportedOperationException("int map");
        }
    }

    private static final class BoolArrayMap extends DataProviderAdapter implements EdgeMap {
        private final boolean[] values;

        BoolArrayMap(boolean[] values) {
            this.values = values;
        }

        public boolean getBool(Object key) {
            return values[index(key)];
        }

        public Object get(Object key) {
            return values[index(key)];
        }

        public void setBool(Object key, boolean value) {
            values[index(key)] = value;
        }

        public void set(Object key, Object value) {
            values[index(key)] = (Boolean) value;
        }

        public void setInt(Object key, int value) {
            throw new UnsupportedOperationException("boolean map");
        }

        public void setDouble(Object key, double value) {
            throw new UnsupportedOperationException("boolean map");
        }
    }
}
