/*
 * Holds a layout item with a weight that never change after construction and can be read through
 * static accessors.
 */
package app.router.layout;

class WeightedOwner {
    private final app.layout.LayoutItem owner;
    private final double weight;

    private WeightedOwner(app.layout.LayoutItem owner, double weight) {
        this.owner = owner;
        this.weight = weight;
    }

    WeightedOwner(app.layout.LayoutItem owner, double weight, AccessTag ignored) {
        this(owner, weight);
    }

    static app.layout.LayoutItem getOwner(WeightedOwner instance) {
        return instance.owner;
    }

    static double getWeight(WeightedOwner instance) {
        return instance.weight;
    }
}
