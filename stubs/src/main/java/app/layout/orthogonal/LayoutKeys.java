// Stand-in for the graph layout library's keys of the selection, group key, label and group node data providers.
package app.layout.orthogonal;

public final class LayoutKeys {
    public static final Object SELECTED = "LayoutKeys.SELECTED";
    public static final Object GROUP_KEYS = "LayoutKeys.GROUP_KEYS";
    public static final Object LABELS = "LayoutKeys.LABELS";
    /** Per node: the group node it belongs to, or null at the top level. */
    public static final Object PARENTS = "LayoutKeys.PARENTS";

    private LayoutKeys() {
    }
}
