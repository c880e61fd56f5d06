/*
 * Marks source-bearing Oracle elements that record the ids of the elements they depend on.
 * OraGeneratedModelUtil.getPredecessors resolves these ids through the enclosing database and
 * skips any id that matches nothing.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModSourceAware;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface OraSourceAware extends BasicModSourceAware, BasicModIdentifiedElement {
  @NotNull
  Set<Long> getDependsOnIds();

  void setDependsOnIds(@NotNull Set<Long> dependsOnIds);

  BasicMetaProperty<Set<Long>> DEPENDS_ON_IDS = BasicMetaProperty.create("DependsOnIds", BasicMetaType.Types.SET_OF_LONG, OraSourceAware.class);
}
