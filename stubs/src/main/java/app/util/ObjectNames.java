// Stand-in for the graph layout library's registry of readable names for objects in trace output.
package app.util;

import java.util.Map;
import java.util.WeakHashMap;

public final class ObjectNames {
    private static final Map NAMES = new WeakHashMap();

    private ObjectNames() {
    }

    public static synchronized void register(Object o, String name) {
        NAMES.put(o, name);
    }

    static synchronized String nameOf(Object o) {
        Object name = NAMES.get(o);
        return name != null ? (String) name : o.getClass().getSimpleName();
    }
}
