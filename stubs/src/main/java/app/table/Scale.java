// Stand-in for the graph layout library's scale of a view: a factor that scaling multiplies.
package app.table;

public class Scale {
    private double factor = 1;

    public void scaleBy(double amount) {
        factor *= amount;
    }

    public double getFactor() {
        return factor;
    }
}
