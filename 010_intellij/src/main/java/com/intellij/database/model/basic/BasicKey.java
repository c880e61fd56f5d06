/*
 * Marks a table key as a constraint that reports whether it is primary.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.DasTableKey;

public interface BasicKey extends BasicConstraint, DasTableKey, BasicMixinKey {
  @Override
  boolean isPrimary();
}
