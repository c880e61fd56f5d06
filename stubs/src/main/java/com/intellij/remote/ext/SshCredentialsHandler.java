// Stand-in for the host IDE's SSH credentials handler: saves and loads its holder.
package com.intellij.remote.ext;

import com.intellij.remote.RemoteCredentialsHolder;

public class SshCredentialsHandler extends CredentialsHandlerBase {
  public SshCredentialsHandler(RemoteCredentialsHolder credentials) {
    super(credentials);
  }
}
