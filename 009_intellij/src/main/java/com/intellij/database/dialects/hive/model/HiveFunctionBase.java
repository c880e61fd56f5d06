/*
 * Common contract for Hive functions: a major object that is also a routine, with arguments
 * narrowed to HiveArgument and an optional class name string held through the CLASS_NAME
 * meta-property.
 */
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.basic.BasicModRoutine;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HiveFunctionBase extends BasicModMajorObject, BasicModRoutine {
  BasicMetaProperty<String> CLASS_NAME = BasicMetaProperty.create("ClassName", BasicMetaType.Types.STRING, HiveFunctionBase.class);

  @Override
  @NotNull ModPositioningNamingFamily<@NotNull ? extends HiveArgument> getArguments();

  /**
   * May return null, in line with the setter, which also accepts null.
   */
  @Nullable String getClassName();

  void setClassName(@Nullable String _className);
}
