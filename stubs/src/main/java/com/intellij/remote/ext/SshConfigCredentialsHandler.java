// Stand-in for the host IDE's SSH-configuration credentials handler: saves and loads its holder.
package com.intellij.remote.ext;

import com.intellij.remote.SshConfigCredentialsHolder;

public class SshConfigCredentialsHandler extends CredentialsHandlerBase {
  public SshConfigCredentialsHandler(SshConfigCredentialsHolder credentials) {
    super(credentials);
  }
}
