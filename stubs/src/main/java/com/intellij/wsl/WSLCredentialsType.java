// Stand-in for the host IDE's WSL credentials type: WSL can't be had on this machine, so the type is not registered among the connection types; its one instance is kept here.
package com.intellij.wsl;

import com.intellij.openapi.util.Key;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.ext.RemoteCredentialsHandler;

public final class WSLCredentialsType extends CredentialsType<WSLCredentialsHolder> {
  public static final Key<WSLCredentialsHolder> WSL_CREDENTIALS = Key.create("WSL_CREDENTIALS");
  private static final WSLCredentialsType ourInstance = new WSLCredentialsType();

  private WSLCredentialsType() {
    super("WSL", "wsl://");
  }

  public static WSLCredentialsType getInstance() {
    return ourInstance;
  }

  @Override
  public Key<WSLCredentialsHolder> getCredentialsKey() {
    return WSL_CREDENTIALS;
  }

  @Override
  public RemoteCredentialsHandler getHandler(WSLCredentialsHolder credentials) {
    return credentials;
  }

  @Override
  public WSLCredentialsHolder createCredentials() {
    return new WSLCredentialsHolder();
  }
}
