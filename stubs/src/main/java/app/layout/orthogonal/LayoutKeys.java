// Stand-in for the graph layout library's keys of the selection, group key and label data providers.
package app.layout.orthogonal;

final class LayoutKeys {
    static final Object SELECTED = "LayoutKeys.SELECTED";
    static final Object GROUP_KEYS = "LayoutKeys.GROUP_KEYS";
    static final Object LABELS = "LayoutKeys.LABELS";

    private LayoutKeys() {
    }
}
