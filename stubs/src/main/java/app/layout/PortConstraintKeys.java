// Stand-in for the graph layout library's keys of the edge port and edge group data providers.
package app.layout;

public final class PortConstraintKeys {
    public static final Object SOURCE_KEY = "PortConstraintKeys.SOURCE_KEY";
    public static final Object TARGET_KEY = "PortConstraintKeys.TARGET_KEY";
    public static final Object SOURCE_PORT_KEY = "PortConstraintKeys.SOURCE_PORT_KEY";
    public static final Object TARGET_PORT_KEY = "PortConstraintKeys.TARGET_PORT_KEY";
    public static final Object SOURCE_GROUP_KEY = "PortConstraintKeys.SOURCE_GROUP_KEY";
    public static final Object TARGET_GROUP_KEY = "PortConstraintKeys.TARGET_GROUP_KEY";
    /** Per node: its ports, as an array of port constraints placed relative to the node's center. */
    public static final Object NODE_PORTS_KEY = "PortConstraintKeys.NODE_PORTS_KEY";
    /** Per edge: the ports at its source, as an array of port constraints. */
    public static final Object EDGE_PORTS_KEY = "PortConstraintKeys.EDGE_PORTS_KEY";

    private PortConstraintKeys() {
    }
}
