// Stand-in for the host IDE's failure to get remote credentials.
package com.intellij.remote;

public class RemoteCredentialException extends RuntimeException {
  public RemoteCredentialException(String message) {
    super(message);
  }
}
