// Stand-in for the graph layout library's label model parameter: where a label sits on its node or edge.
package app.model;

public class LabelParameter {
    private final byte position;

    public LabelParameter(byte position) {
        this.position = position;
    }

    public byte getPosition() {
        return position;
    }
}
