// Stand-in for the graph layout library's lookup of a router style's parts: holds the style applied to it; the
// registry of router styles is kept here.
package app.table;

public class ClassLookup {
    private static final RouterRegistry REGISTRY = new RouterRegistry((Initializer) null);

    private RouterConfig config;

    /** The registry of the router styles. */
    public static RouterRegistry getRegistry() {
        return REGISTRY;
    }

    static RouterConfig configOf(ClassLookup lookup) {
        return lookup.config;
    }

    static void setConfig(ClassLookup lookup, RouterConfig config) {
        lookup.config = config;
    }

    /** Called when the style changed; the parts are read from the style when asked for, so nothing is kept to drop. */
    public void refresh() {
    }
}
