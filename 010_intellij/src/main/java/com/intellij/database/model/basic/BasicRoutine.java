package com.intellij.database.model.basic;

import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.families.PositioningNamingFamily;

import org.jetbrains.annotations.NotNull;

/**
 * A function or procedure, with its arguments in order.
 */
public interface BasicRoutine extends BasicSourceAware, DasRoutine {
  @NotNull PositioningNamingFamily<? extends BasicArgument> getArguments();
}
