// Stand-in for the host IDE's connection credentials wrapper: the connection of a remote SDK and its type.
package com.intellij.remote;

public final class RemoteConnectionCredentialsWrapper {
  private final CredentialsType<?> myRemoteConnectionType;

  public RemoteConnectionCredentialsWrapper(CredentialsType<?> remoteConnectionType) {
    myRemoteConnectionType = remoteConnectionType;
  }

  public CredentialsType<?> getRemoteConnectionType() {
    return myRemoteConnectionType;
  }
}
