/*
 * Declares the modifiable side of a routine element: two meta-property descriptors, a narrower
 * argument family, and setters for the routine kind and determinism.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;

public interface BasicModRoutine extends BasicRoutine, BasicModSourceAware, BasicModMixinRoutine {
  BasicMetaProperty<DasRoutine.Kind> ROUTINE_KIND = BasicMetaProperty.create("RoutineKind", BasicMetaType.Types.DAS_ROUTINE_KIND, BasicModRoutine.class);
  BasicMetaProperty<Boolean> DETERMINISTIC = BasicMetaProperty.create("Deterministic", BasicMetaType.Types.BOOLEAN, BasicModRoutine.class);

  /**
   * Narrows the inherited return type, so callers get a ModPositioningNamingFamily whose members
   * are BasicModArgument subtypes.
   */
  @Override
  @NotNull ModPositioningNamingFamily<@NotNull ? extends BasicModArgument> getArguments();

  void setRoutineKind(@NotNull DasRoutine.Kind routineKind);

  void setDeterministic(boolean deterministic);
}
