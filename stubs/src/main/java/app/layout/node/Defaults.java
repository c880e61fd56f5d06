// Stand-in for the graph layout library's placer defaults: the distance a placer keeps between nodes.
package app.layout.node;

public final class Defaults {
    public static final Defaults DEFAULT = new Defaults(20);

    final double nodeDistance;

    public Defaults(double nodeDistance) {
        this.nodeDistance = nodeDistance;
    }
}
