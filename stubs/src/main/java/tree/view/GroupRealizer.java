// Stand-in for the graph layout library's group node realizer: a node that may be closed, with border and base
// insets and a size that must be worked out again when its content changed.
package tree.view;

import app.geom.Insets;
import app.table.NodeRealizer;

public class GroupRealizer extends NodeRealizer {
    private boolean closed;
    private boolean sizeDirty = true;
    private Insets borderInsets = new Insets(0, 0, 0, 0);
    private Insets baseInsets = new Insets(0, 0, 0, 0);

    public NodeRealizer createCopy() {
        GroupRealizer copy = new GroupRealizer();
        copy.copyFrom(this);
        copy.closed = closed;
        copy.borderInsets = borderInsets;
        copy.baseInsets = baseInsets;
        return copy;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isSizeDirty() {
        return sizeDirty;
    }

    public void setSizeDirty(boolean sizeDirty) {
        this.sizeDirty = sizeDirty;
    }

    public Insets getBorderInsets() {
        return borderInsets;
    }

    public Insets getBaseInsets() {
        return baseInsets;
    }
}
