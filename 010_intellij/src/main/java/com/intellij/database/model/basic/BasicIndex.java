/*
 * An element listing table columns that is also a table child, adding a set of names and a
 * nullable condition.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.DasTableChild;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BasicIndex extends BasicColumniation, BasicMinorObject, DasTableChild {
  @NotNull Set<String> getReverseColNames();

  @Nullable String getCondition();
}
