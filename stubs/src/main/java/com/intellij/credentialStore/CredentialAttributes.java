// Stand-in for the host IDE's credential attributes: the name that credentials are stored under.
package com.intellij.credentialStore;

public final class CredentialAttributes {
  private final String myServiceName;

  public CredentialAttributes(String serviceName) {
    myServiceName = serviceName;
  }
}
