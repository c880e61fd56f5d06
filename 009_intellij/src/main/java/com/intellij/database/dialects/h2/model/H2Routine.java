/*
 * Specializes H2LikeRoutine for routines held in an H2 schema by adding a nullable Java method
 * name and source text beside the inherited Java class. getSchema returns the parent directly.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface H2Routine extends H2LikeRoutine {
  BasicMetaProperty<String> JAVA_METHOD = BasicMetaProperty.create("JavaMethod", BasicMetaType.Types.STRING, H2Routine.class);
  BasicMetaProperty<String> SOURCE = BasicMetaProperty.create("Source", BasicMetaType.Types.STRING, H2Routine.class);


  @Override
  @Nullable
  default H2Schema getSchema() {
    return getParent();
  }

  @Override
  @Nullable
  H2Schema getParent();

  /**
   * Typed as a NamingFamily rather than the NamingIdentifyingFamily used by the other H2 objects
   * here, but it is still always null.
   */
  @Override
  @Nullable
  default NamingFamily<? extends @NotNull H2Routine> getParentFamily() {
    return null;
  }

  @Nullable
  String getJavaMethod();

  @Nullable
  String getSource();

  void setJavaMethod(@Nullable String javaMethod);

  void setSource(@Nullable String source);
}
