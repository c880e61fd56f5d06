package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

/**
 * A naming family whose elements keep their order (columns, arguments).
 */
public interface PositioningNamingFamily<E extends BasicElement> extends NamingFamily<E> {
}
