// Stand-in for the graph layout library's lookup of a router style's parts: holds the style applied to it.
package app.table;

public class ClassLookup {
    private RouterConfig config;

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
