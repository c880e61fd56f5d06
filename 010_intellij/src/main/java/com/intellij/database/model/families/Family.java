package com.intellij.database.model.families;

/**
 * The children of one kind that a model element holds.
 */
public interface Family<E> extends Iterable<E> {
}
