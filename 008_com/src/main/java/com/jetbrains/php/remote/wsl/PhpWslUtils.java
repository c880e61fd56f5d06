package com.jetbrains.php.remote.wsl;

import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.wsl.WSLCredentialsHolder;
import com.intellij.wsl.WSLCredentialsType;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of interpreters that run in a WSL distribution.
 */
public final class PhpWslUtils {
  private PhpWslUtils() {
  }

  /**
   * The distribution the interpreter runs in; null where its data is of another connection type or names none.
   */
  @Nullable
  public static WSLDistribution getWslDistribution(@NotNull PhpRemoteSdkAdditionalData data) {
    WSLCredentialsHolder credentials = data.getCredentials(WSLCredentialsType.WSL_CREDENTIALS);
    return credentials == null ? null : credentials.getDistribution();
  }
}
