/*
 * Shared contract for H2 routine-like objects: overloadable major objects with routine behaviour
 * whose arguments form a positioning naming family of H2Argument elements, and which may name a
 * Java class.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.basic.BasicModRoutine;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface H2LikeRoutine extends BasicModMajorObject, BasicOverloadable, BasicModRoutine {
  BasicMetaProperty<String> JAVA_CLASS = BasicMetaProperty.create("JavaClass", BasicMetaType.Types.STRING, H2LikeRoutine.class);


  @Override
  @NotNull
  ModPositioningNamingFamily<? extends @NotNull H2Argument> getArguments();

  /**
   * Nullable: the result is null when the routine names no Java class.
   */
  @Nullable
  String getJavaClass();

  void setJavaClass(@Nullable String javaClass);
}
