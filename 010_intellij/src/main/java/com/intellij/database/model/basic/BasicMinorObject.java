package com.intellij.database.model.basic;

import org.jetbrains.annotations.Nullable;

/**
 * An element that belongs to a major object (a column, key or index of its table).
 */
public interface BasicMinorObject extends BasicElement {
  @Nullable BasicMajorObject getMajorObject();
}
