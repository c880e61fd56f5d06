// Stand-in for the graph layout library's int holder, an out parameter.
package app.graph;

public class IntHolder {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
