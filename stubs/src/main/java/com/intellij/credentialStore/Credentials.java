// Stand-in for the host IDE's credentials: a user name and a password.
package com.intellij.credentialStore;

import java.util.Objects;

public final class Credentials {
  private final String myUserName;
  private final String myPassword;

  public Credentials(String userName, String password) {
    myUserName = userName;
    myPassword = password;
  }

  public String getUserName() {
    return myUserName;
  }

  public String getPasswordAsString() {
    return myPassword;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Credentials other && Objects.equals(myUserName, other.myUserName) && Objects.equals(myPassword, other.myPassword);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myUserName, myPassword);
  }
}
