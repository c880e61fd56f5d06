// Stand-in for the host IDE's credential attributes: the name (and user) that credentials are stored under.
package com.intellij.credentialStore;

import java.util.Objects;

public final class CredentialAttributes {
  private final String myServiceName;
  private final String myUserName;

  public CredentialAttributes(String serviceName) {
    this(serviceName, null);
  }

  public CredentialAttributes(String serviceName, String userName) {
    myServiceName = serviceName;
    myUserName = userName;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof CredentialAttributes other && myServiceName.equals(other.myServiceName) && Objects.equals(myUserName, other.myUserName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myServiceName, myUserName);
  }
}
