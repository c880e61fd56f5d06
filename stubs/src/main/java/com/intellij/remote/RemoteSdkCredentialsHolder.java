// Stand-in for the host IDE's remote SDK credentials holder: the SSH connection of a remote interpreter.
package com.intellij.remote;

public class RemoteSdkCredentialsHolder extends RemoteCredentialsHolder implements RemoteSdkCredentials {
  /** A holder with the connection of the given credentials. */
  public static RemoteSdkCredentialsHolder copyOf(RemoteCredentials credentials) {
    RemoteSdkCredentialsHolder holder = new RemoteSdkCredentialsHolder();
    holder.setHost(credentials.getHost());
    holder.setLiteralPort(credentials.getLiteralPort());
    holder.setUserName(credentials.getUserName());
    holder.setAuthType(credentials.getAuthType());
    holder.setPassword(credentials.getPassword());
    holder.setPassphrase(credentials.getPassphrase());
    holder.setPrivateKeyFile(credentials.getPrivateKeyFile());
    return holder;
  }
}
