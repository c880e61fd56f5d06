// Stand-in for the host IDE's remote credentials type: a kind of remote connection, registered on the credentials-type extension point.
package com.intellij.remote;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Key;
import com.intellij.remote.ext.RemoteCredentialsHandler;

public abstract class CredentialsType<T> {
  public static final ExtensionPointName<CredentialsType<?>> EP_NAME = ExtensionPointName.create("com.intellij.remote.credentialsType");
  /** The registered types of SSH, Vagrant and deployment server connections, known by their prefix; null where none is registered. */
  public static final CredentialsType<?> SSH_HOST = findByPrefix("ssh://");
  public static final CredentialsType<?> VAGRANT = findByPrefix("vagrant://");
  public static final CredentialsType<?> WEB_DEPLOYMENT = findByPrefix("sftp://");

  private final String myName;
  private final String myPrefix;

  protected CredentialsType(String name, String prefix) {
    myName = name;
    myPrefix = prefix;
  }

  private static CredentialsType<?> findByPrefix(String prefix) {
    return EP_NAME.getExtensionList().stream().filter(type -> type.getPrefix().equals(prefix)).findFirst().orElse(null);
  }

  public String getName() {
    return myName;
  }

  public String getPrefix() {
    return myPrefix;
  }

  public abstract Key<T> getCredentialsKey();

  public abstract RemoteCredentialsHandler getHandler(T credentials);

  public abstract T createCredentials();
}
