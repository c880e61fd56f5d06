// Stand-in for the graph layout library's choice of a subtree's connector side: the first side allowed for port 0,
// unless a mode anchors the connector on a side of its own.
package app.layout.node;

class PortConfigurer {
    private final NodeLayout layout;
    private boolean chosen;
    private boolean anchored;

    PortConfigurer(NodeLayout layout) {
        this.layout = layout;
    }

    void setTop(int port, boolean allowed) {
        allow(port, allowed, 1);
    }

    void setBottom(int port, boolean allowed) {
        allow(port, allowed, 2);
    }

    void setRight(int port, boolean allowed) {
        allow(port, allowed, 4);
    }

    void setLeft(int port, boolean allowed) {
        allow(port, allowed, 8);
    }

    /** Anchors the connector on top, for a tree that grows downwards. */
    void setMode(int anchor) {
        anchor(anchor, 1);
    }

    /** Anchors the connector on the left, for a tree that grows to the right. */
    void setLeftMode(int anchor) {
        anchor(anchor, 8);
    }

    /** Anchors the connector at the bottom, the top of a tree that grows upwards. */
    void setTopMode(int anchor) {
        anchor(anchor, 2);
    }

    /** Anchors the connector on the right, for a tree that grows to the left. */
    void setRightMode(int anchor) {
        anchor(anchor, 4);
    }

    private void allow(int port, boolean allowed, int side) {
        if (port == 0 && allowed && !chosen && !anchored) {
            layout.connectorSide = side;
            chosen = true;
        }
    }

    private void anchor(int anchor, int side) {
        if (anchor > 0) {
            layout.connectorSide = side;
            anchored = true;
        }
    }
}
