/*
 * Connects with the credentials an interpreter's data yields and turns each failure along the way
 * into text for a form.
 */
package com.jetbrains.plugins.remotesdk.ui;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.remote.RemoteCredentialException;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.jetbrains.plugins.remotesdk.RemoteSdkUtil;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public final class CreateRemoteSdkUIUtil {
  private CreateRemoteSdkUIUtil() {
  }

  /**
   * Gets the remote interpreter's credentials from its data and connects with them: null when that works, else why
   * it doesn't.
   */
  public static @Nullable String validateUsingRemoteSdkCredentials(@Nullable Project project,
                                                                   Supplier<? extends RemoteSdkAdditionalData<?>> supplier,
                                                                   Consumer<String> helpersPathUpdateCallback) {
    try {
      // Building the credentials can itself fail; those failures are reported by their message
      // just like a refused connection.
      return RemoteSdkUtil.checkConnection(supplier.get().getRemoteSdkCredentials(project, true));
    }
    catch (ExecutionException | RemoteCredentialException e) {
      return e.getMessage();
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return e.toString();
    }
  }
}
