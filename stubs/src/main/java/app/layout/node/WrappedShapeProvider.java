// Stand-in for the graph layout library's shape provider seen through a placer delegate: it answers as the
// wrapped provider does.
package app.layout.node;

import app.graph.DataProvider;

class WrappedShapeProvider implements DataProvider {
    private final NodePlacerDelegate owner;
    private final DataProvider shapes;

    WrappedShapeProvider(NodePlacerDelegate owner, DataProvider shapes) {
        this.owner = owner;
        this.shapes = shapes;
    }

    public Object get(Object key) {
        return shapes.get(key);
    }

    public int getInt(Object key) {
        return shapes.getInt(key);
    }

    public double getDouble(Object key) {
        return shapes.getDouble(key);
    }

    public boolean getBool(Object key) {
        return shapes.getBool(key);
    }
}
