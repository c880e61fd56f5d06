// Stand-in for the Python plug-in's remote interpreter data: a remote interpreter's connection and credentials.
package com.jetbrains.python.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.remote.RemoteConnectionCredentialsWrapper;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.remote.RemoteSdkCredentials;

public interface PyRemoteSdkAdditionalData extends RemoteSdkAdditionalData<RemoteSdkCredentials> {
  default RemoteConnectionCredentialsWrapper connectionCredentials() {
    return new RemoteConnectionCredentialsWrapper(getRemoteConnectionType());
  }

  default RemoteSdkCredentials getRemoteSdkCredentials(boolean allowSynchronousInteraction) throws InterruptedException, ExecutionException {
    return getRemoteSdkCredentials(null, allowSynchronousInteraction);
  }
}
