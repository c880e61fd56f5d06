/*
 * Makes an index's settings writable: a set of reverse column names, a nullable condition, and
 * unique, clustering and function-based flags. Each constant describes one property by name, value
 * type and owning interface, and matches a setter below.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BasicModIndex extends BasicIndex, BasicModColumniation {
  /**
   * ReverseColNames is a Set, so a name given twice counts once. It is kept apart from the ordered
   * column-name list inherited from BasicModColumniation.
   */
  BasicMetaProperty<Set<String>> REVERSE_COL_NAMES = BasicMetaProperty.create("ReverseColNames", BasicMetaType.Types.SET_OF_STRING, BasicModIndex.class);
  BasicMetaProperty<String> CONDITION = BasicMetaProperty.create("Condition", BasicMetaType.Types.STRING, BasicModIndex.class);
  BasicMetaProperty<Boolean> UNIQUE = BasicMetaProperty.create("Unique", BasicMetaType.Types.BOOLEAN, BasicModIndex.class);
  BasicMetaProperty<Boolean> CLUSTERING = BasicMetaProperty.create("Clustering", BasicMetaType.Types.BOOLEAN, BasicModIndex.class);
  BasicMetaProperty<Boolean> FUNCTION_BASED = BasicMetaProperty.create("FunctionBased", BasicMetaType.Types.BOOLEAN, BasicModIndex.class);

  void setReverseColNames(@NotNull Set<String> reverseColNames);

  void setCondition(@Nullable String condition);

  void setUnique(boolean unique);

  void setClustering(boolean clustering);

  void setFunctionBased(boolean functionBased);
}
