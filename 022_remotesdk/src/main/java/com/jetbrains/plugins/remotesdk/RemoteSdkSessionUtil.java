package com.jetbrains.plugins.remotesdk;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.ssh.ConnectionBuilder;

import org.jetbrains.annotations.Nullable;

/**
 * Checks that a remote interpreter's host can be reached before commands are run there.
 */
public final class RemoteSdkSessionUtil {
  private RemoteSdkSessionUtil() {
  }

  /**
   * Connects once and disconnects; throws why where that fails.
   */
  public static void checkConnection(ConnectionBuilder builder, @Nullable Project project) throws ExecutionException {
    String error = RemoteSdkUtil.checkConnection(builder.getCredentials());
    if (error != null) throw new ExecutionException(error);
  }

  /**
   * The same check, for a command started in the background: nothing here shows it to the user.
   */
  public static void checkConnectionInBackground(ConnectionBuilder builder) throws ExecutionException {
    checkConnection(builder, builder.getProject());
  }
}
