// Stand-in for the graph layout library's port: where an edge meets its node; it can be selected.
package app.table;

public class Port {
    private boolean selected;

    public static Port getSourcePort(EdgeRealizer realizer) {
        return realizer.sourcePort;
    }

    public static Port getTargetPort(EdgeRealizer realizer) {
        return realizer.targetPort;
    }

    public static void setSourcePort(Port port, EdgeRealizer realizer) {
        realizer.sourcePort = port;
    }

    public static void setTargetPort(Port port, EdgeRealizer realizer) {
        realizer.targetPort = port;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
