// Stand-in for the graph layout library's layering settings: the distance between the layers' centers.
package app.layout.order.layering;

public class LayoutSettings {
    public double layerDistance = 50;
}
