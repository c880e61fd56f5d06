package com.jetbrains.plugins.remotesdk;

import com.intellij.remote.RemoteCredentials;

/**
 * A remote host to browse or deploy to, reached with the given credentials.
 */
public final class CredentialsDeployable {
  private final RemoteCredentials myCredentials;

  public CredentialsDeployable(RemoteCredentials credentials) {
    myCredentials = credentials;
  }

  public RemoteCredentials getCredentials() {
    return myCredentials;
  }
}
