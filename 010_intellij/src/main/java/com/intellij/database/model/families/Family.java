package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

/**
 * The children of one kind that a model element holds.
 */
public interface Family<E extends BasicElement> extends Iterable<E> {
}
