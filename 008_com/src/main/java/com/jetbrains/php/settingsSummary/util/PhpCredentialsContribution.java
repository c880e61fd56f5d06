package com.jetbrains.php.settingsSummary.util;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.phpInfo.PhpInfo;

import org.jetbrains.annotations.Nullable;

/**
 * What a connection type brings to PHP remote interpreters: their names, validation and settings summary.
 */
public interface PhpCredentialsContribution<T> {
  /**
   * A name for an interpreter over the credentials, given what phpinfo tells of it where known.
   */
  String suggestName(T credentials, @Nullable PhpInfo info);

  /**
   * Adds the connection's settings to a summary of the interpreter's settings.
   */
  void collectSettings(T credentials, StringBuilder output);

  /**
   * Why the credentials can't be used; null where they can.
   */
  @Nullable
  String validate(@Nullable Project project, T credentials);

  String getConnectionPresentableName(T credentials);
}
