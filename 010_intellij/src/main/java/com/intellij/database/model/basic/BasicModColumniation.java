/*
 * Makes the list of column names writable, either from a List or from varargs. COL_NAMES describes
 * that list-of-strings property by name, type and owning interface.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface BasicModColumniation extends BasicColumniation, BasicModMixinColumniation {
  BasicMetaProperty<List<String>> COL_NAMES = BasicMetaProperty.create("ColNames", BasicMetaType.Types.LIST_OF_STRING, BasicModColumniation.class);

  void setColNames(@NotNull List<String> colNames);

  void setColNames(String... colNames);
}
