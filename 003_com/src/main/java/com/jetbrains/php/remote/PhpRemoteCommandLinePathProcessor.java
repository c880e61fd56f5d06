/*
 * Converts local paths in a command line to the remote interpreter's paths, asking the given
 * mapping settings whether a path is covered and then converting it through them.
 */
package com.jetbrains.php.remote;

import com.intellij.util.PathMappingSettings;
import com.jetbrains.php.config.commandLine.PhpCommandLinePathProcessor;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;

import org.jetbrains.annotations.NotNull;

/**
 * Turns local paths into the remote interpreter's paths through its path mappings.
 */
public class PhpRemoteCommandLinePathProcessor implements PhpCommandLinePathProcessor {
  private final PathMappingSettings myMappings;

  public PhpRemoteCommandLinePathProcessor(@NotNull PhpRemoteSdkAdditionalData data, @NotNull PathMappingSettings mappings) {
    myMappings = mappings;
  }

  @Override
  public boolean canProcess(@NotNull String path) {
    // True only when one of the mappings can turn this local path into a remote one.
    return myMappings.canReplaceToRemote(path);
  }

  @NotNull
  @Override
  public String process(@NotNull String path) {
    // Rewrites the path through the mapping that covers it; callers check canProcess first.
    return myMappings.convertToRemote(path);
  }
}
