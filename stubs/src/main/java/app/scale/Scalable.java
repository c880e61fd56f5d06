// Stand-in for the graph layout library's scalable: something scaled by a factor.
package app.scale;

public interface Scalable {
    void scaleBy(double amount);
}
