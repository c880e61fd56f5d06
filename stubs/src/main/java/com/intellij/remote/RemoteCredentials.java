// Stand-in for the host IDE's remote credentials: where and as whom to connect over SSH.
package com.intellij.remote;

public interface RemoteCredentials {
  String getHost();

  int getPort();

  String getLiteralPort();

  String getUserName();

  AuthType getAuthType();

  String getPassword();

  String getPassphrase();

  String getPrivateKeyFile();
}
