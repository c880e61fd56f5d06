package com.jetbrains.php.config.phpInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What an interpreter tells of itself: its version and the debuggers it has loaded.
 */
public class PhpInfo {
  private final String myVersion;
  private final List<PhpDebuggerInfo> myDebuggers;

  public PhpInfo(@NotNull String version, @NotNull List<PhpDebuggerInfo> debuggers) {
    myVersion = version;
    myDebuggers = debuggers;
  }

  /**
   * The major and minor version, e.g. "8.2" of "8.2.7".
   */
  @NotNull
  public String getShortVersion() {
    String[] parts = myVersion.split("\\.");
    return parts.length < 2 ? myVersion : parts[0] + "." + parts[1];
  }

  @NotNull
  public List<PhpDebuggerInfo> getDebuggers() {
    return myDebuggers;
  }
}
