package com.jetbrains.php.tools.quality.messDetector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A custom rule set of PHP Mess Detector: its file's path, and its name where the file was read as a rule set.
 */
public class RulesetDescriptor {
  private final String myPath;
  @Nullable private final String myName;

  public RulesetDescriptor(@NotNull String path, @Nullable String name) {
    myPath = path;
    myName = name;
  }

  @NotNull
  public String getPath() {
    return myPath;
  }

  @Nullable
  public String getName() {
    return myName;
  }

  /**
   * Whether the tool can be given the rule set: a remote interpreter reads the file on its own machine, which isn't
   * checked here; a local run needs a file read as a rule set.
   */
  public boolean isValid(boolean isRemote) {
    return isRemote || myName != null;
  }
}
