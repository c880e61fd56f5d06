package com.intellij.database.model.meta;

/**
 * The meta description of a model element type.
 */
public interface BasicMetaObject<E> {
}
