/*
 * Wraps a DataProvider so that a lookup whose delegate returns null yields the fixed default
 * value, while non-null results pass through unchanged.
 */
package app.layout.order;

import app.graph.DataProvider;
import app.util.DataProviderAdapter;

final class DefaultingMap extends DataProviderAdapter {
    private final DataProvider delegate;
    private final Object defaultValue;

    public DefaultingMap(DataProvider delegate, Object defaultValue) {
        this.delegate = delegate;
        this.defaultValue = defaultValue;
    }

    public Object get(Object o1) {
        Object o = delegate.get(o1);
        return o == null ? defaultValue : o;
    }
}
