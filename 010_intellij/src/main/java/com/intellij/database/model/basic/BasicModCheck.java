/*
 * Makes a check constraint's predicate writable as nullable text. PREDICATE describes that string
 * property by name, type and owning interface.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.Nullable;

public interface BasicModCheck extends BasicCheck, BasicModConstraint {
  BasicMetaProperty<String> PREDICATE = BasicMetaProperty.create("Predicate", BasicMetaType.Types.STRING, BasicModCheck.class);

  void setPredicate(@Nullable String predicate);
}
