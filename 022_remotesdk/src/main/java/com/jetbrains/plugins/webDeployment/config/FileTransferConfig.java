package com.jetbrains.plugins.webDeployment.config;

import com.intellij.remote.PresentableId;

import org.jetbrains.annotations.Nullable;

/**
 * How files reach a deployment server: over the SSH configuration it names.
 */
public final class FileTransferConfig {
  private final @Nullable PresentableId mySshPresentableId;

  public FileTransferConfig(@Nullable PresentableId sshPresentableId) {
    mySshPresentableId = sshPresentableId;
  }

  public @Nullable PresentableId getSshPresentableId() {
    return mySshPresentableId;
  }
}
