// Stand-in for the host IDE's password safe: secrets kept in memory for the session, by their attributes.
package com.intellij.ide.passwordSafe;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.Credentials;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PasswordSafe {
  private static final PasswordSafe ourInstance = new PasswordSafe();
  private final Map<CredentialAttributes, Credentials> myCredentials = new ConcurrentHashMap<>();

  public static PasswordSafe getInstance() {
    return ourInstance;
  }

  public Credentials get(CredentialAttributes attributes) {
    return myCredentials.get(attributes);
  }

  public void set(CredentialAttributes attributes, Credentials credentials) {
    if (credentials == null) {
      myCredentials.remove(attributes);
    }
    else {
      myCredentials.put(attributes, credentials);
    }
  }
}
