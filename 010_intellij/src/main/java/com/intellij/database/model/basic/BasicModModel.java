package com.intellij.database.model.basic;

import com.intellij.database.script.CompositeText;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A model that can be changed, and that keeps the source texts of its objects apart from them.
 */
public interface BasicModModel extends BasicModel {
  @Nullable CompositeText loadSourceText(@NotNull BasicSourceAware element);

  /**
   * Runs the action, which sets source texts of the model's elements.
   */
  void writeSources(@NotNull Runnable action);
}
