// Stand-in for the graph layout library's shared transform of views: its vertical axis.
package app.table;

import app.scale.ScaleTarget;

final class DefaultTransform {
    static final ScaleTarget verticalAxis = new LinearScale(false);

    private DefaultTransform() {
    }
}
