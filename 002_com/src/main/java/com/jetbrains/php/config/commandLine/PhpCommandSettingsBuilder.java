/*
 * A static-only factory that passes its three arguments straight to the PhpCommandSettings
 * constructor, with no checks or defaults of its own.
 */
package com.jetbrains.php.config.commandLine;

import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the command settings that run an interpreter's php executable.
 */
public final class PhpCommandSettingsBuilder {
  private PhpCommandSettingsBuilder() {
  }

  /**
   * additionalData may be null and is passed on unchanged; pathProcessor, e.g. IDENTICAL or LOCAL,
   * is the one the settings use to turn paths.
   */
  @NotNull
  public static PhpCommandSettings create(@NotNull String pathToBinary,
                                          @NotNull PhpCommandLinePathProcessor pathProcessor,
                                          @Nullable PhpSdkAdditionalData additionalData) {
    return new PhpCommandSettings(pathToBinary, pathProcessor, additionalData);
  }
}
