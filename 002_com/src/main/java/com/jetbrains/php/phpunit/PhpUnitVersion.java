package com.jetbrains.php.phpunit;

import com.intellij.execution.ExecutionException;

import org.jetbrains.annotations.NotNull;

/**
 * A PHPUnit version, such as "9.6.3".
 */
public final class PhpUnitVersion {
  private final String myVersion;

  private PhpUnitVersion(@NotNull String version) {
    myVersion = version;
  }

  /**
   * The version from its text, which starts with numbers separated by dots ("9.6.3", "10.0.0-dev").
   */
  @NotNull
  public static PhpUnitVersion create(@NotNull String version) throws ExecutionException {
    if (!version.matches("\\d+(\\.\\d+)*([-+].*)?")) {
      throw new ExecutionException("Can not parse PHPUnit version: " + version);
    }
    return new PhpUnitVersion(version);
  }

  @NotNull
  public String getVersion() {
    return myVersion;
  }

  @Override
  public String toString() {
    return myVersion;
  }
}
