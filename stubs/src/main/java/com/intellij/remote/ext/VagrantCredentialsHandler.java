// Stand-in for the host IDE's Vagrant credentials handler: saves and loads its holder.
package com.intellij.remote.ext;

import com.intellij.remote.VagrantBasedCredentialsHolder;

public class VagrantCredentialsHandler extends CredentialsHandlerBase {
  public VagrantCredentialsHandler(VagrantBasedCredentialsHolder credentials) {
    super(credentials);
  }
}
