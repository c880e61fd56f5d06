package com.intellij.database.model.families;

/**
 * A naming family whose elements keep their order (columns, arguments).
 */
public interface PositioningNamingFamily<E> extends NamingFamily<E> {
}
