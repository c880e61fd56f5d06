// Stand-in for the graph layout library's snap settings: one slot type of a realizer configuration, applied to each
// realizer that takes the configuration.
package app.table;

public interface SnapSettings {
    void apply(NodeRealizer realizer);
}
