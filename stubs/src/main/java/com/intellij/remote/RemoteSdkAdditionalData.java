// Stand-in for the host IDE's remote SDK data: a remote interpreter's connection type and credentials.
package com.intellij.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.util.Key;

public interface RemoteSdkAdditionalData<T extends RemoteSdkCredentials> extends SdkAdditionalData {
  CredentialsType<?> getRemoteConnectionType();

  /** The credentials of the connection type whose key this is, or null where the connection is of another type. */
  <C> C getCredentials(Key<C> key);

  T getRemoteSdkCredentials(Project project, boolean allowSynchronousInteraction) throws InterruptedException, ExecutionException;

  /** The id of the remote interpreter: its connection type's prefix, with the connection and the interpreter's path where the data knows them. */
  default String getSdkId() {
    return getRemoteConnectionType().getPrefix();
  }
}
