package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

import org.jetbrains.annotations.Nullable;

/**
 * A naming family whose elements are also found by their object id.
 */
public interface NamingIdentifyingFamily<E extends BasicElement> extends NamingFamily<E> {
  @Nullable E getByObjectId(long objectId);
}
