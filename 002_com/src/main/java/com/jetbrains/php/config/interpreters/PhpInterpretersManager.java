/*
 * Lookups accept null names or ids and return null when nothing matches. findInterpreterId and
 * findInterpreterName translate between an interpreter's two keys.
 */
package com.jetbrains.php.config.interpreters;

import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PHP interpreters a user has configured, found by name or id.
 */
public interface PhpInterpretersManager {
  /**
   * Each listener is registered together with a project and implements
   * PhpInterpretersStateListener.
   */
  void addListener(@NotNull Project project, @NotNull PhpInterpretersStateListener listener);

  @NotNull
  List<PhpInterpreter> getInterpreters();

  void setInterpreters(@NotNull List<PhpInterpreter> interpreters);

  void addInterpreter(@NotNull PhpInterpreter interpreter);

  @Nullable
  PhpInterpreter findInterpreter(@Nullable String interpreterName);

  @Nullable
  String findInterpreterId(@Nullable String interpreterName);

  @Nullable
  PhpInterpreter findInterpreterById(@Nullable String interpreterId);

  @Nullable
  PhpSdkAdditionalData findInterpreterDataById(@Nullable String interpreterId);

  @Nullable
  String findInterpreterName(@Nullable String interpreterId);
}
