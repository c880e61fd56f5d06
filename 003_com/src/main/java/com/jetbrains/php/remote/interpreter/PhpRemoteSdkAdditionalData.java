/*
 * Holds a remote interpreter as its php path plus a connection type and that type's credentials
 * object. The credentials are kept untyped and are handed out only under the type's own
 * credentials key. save writes the path and the type's prefix as attributes and lets the type's
 * handler write the credentials. loadRemote finds the registered type with the saved prefix, lets
 * that type create and load fresh credentials, and rebuilds the data. getRemoteSdkCredentials
 * yields SSH credentials either directly or by resolving an SSH configuration, and throws for any
 * other kind. The SDK id joins the prefix, a connection part and the path, and validate checks
 * only the path.
 */
package com.jetbrains.php.remote.interpreter;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.RemoteCredentialException;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.remote.RemoteSdkCredentials;
import com.intellij.remote.RemoteSdkCredentialsHolder;
import com.intellij.remote.SshConfigCredentialsHolder;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;
import com.jetbrains.plugins.remotesdk.SshConfigCredentialsType;

import java.awt.Component;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A remote PHP interpreter: the path of its php executable on the remote machine, and the connection to that machine
 * (a credentials type and its credentials). Its SDK id is the type's prefix, the connection and the path, e.g.
 * "ssh://user@host:22/usr/bin/php".
 */
public class PhpRemoteSdkAdditionalData extends PhpSdkAdditionalData implements RemoteSdkAdditionalData<RemoteSdkCredentials> {
  /**
   * These attribute names are shared by save and load, so renaming one breaks reading previously
   * saved interpreters.
   */
  private static final String INTERPRETER_PATH = "INTERPRETER_PATH";
  private static final String CONNECTION_TYPE = "CONNECTION_TYPE";

  private String myInterpreterPath;
  private final CredentialsType<?> myConnectionType;
  /**
   * Held as Object because its real type depends on the connection type; the constructor's type
   * parameter ties the two together when the object is built.
   */
  private final Object myCredentials;

  public <T> PhpRemoteSdkAdditionalData(@NotNull String interpreterPath, @NotNull CredentialsType<T> connectionType, @NotNull T credentials) {
    super(null, "");
    myInterpreterPath = interpreterPath;
    myConnectionType = connectionType;
    myCredentials = credentials;
  }

  /**
   * The data that save() wrote for an interpreter; null where its connection type isn't registered.
   */
  @Nullable
  public static PhpRemoteSdkAdditionalData loadRemote(Sdk sdk, @Nullable Element element, @Nullable Project project) {
    // With no saved element there is no data to rebuild.
    if (element == null) return null;
    for (CredentialsType<?> type : CredentialsType.EP_NAME.getExtensionList()) {
      // Types are matched by prefix, and the first registered type whose prefix equals the saved
      // CONNECTION_TYPE wins. A missing attribute is null, which matches no type, so the method
      // returns null.
      if (type.getPrefix().equals(element.getAttributeValue(CONNECTION_TYPE))) return load(type, element);
    }
    return null;
  }

  private static <T> PhpRemoteSdkAdditionalData load(CredentialsType<T> type, Element element) {
    T credentials = type.createCredentials();
    // The type's handler fills the fresh credentials from the same element that save wrote.
    type.getHandler(credentials).load(element);
    // A missing INTERPRETER_PATH becomes an empty path, which validate then reports as unset.
    return new PhpRemoteSdkAdditionalData(StringUtil.notNullize(element.getAttributeValue(INTERPRETER_PATH)), type, credentials);
  }

  @Override
  public void save(@NotNull Element element) {
    element.setAttribute(INTERPRETER_PATH, myInterpreterPath);
    element.setAttribute(CONNECTION_TYPE, myConnectionType.getPrefix());
    // Going back through the type's key hands the handler a value of the type's own credentials
    // type without an unchecked cast here.
    saveCredentials(myConnectionType, element);
  }

  private <T> void saveCredentials(CredentialsType<T> type, Element element) {
    type.getHandler(getCredentials(type.getCredentialsKey())).save(element);
  }

  @NotNull
  public String getInterpreterPath() {
    return myInterpreterPath;
  }

  public void setInterpreterPath(@NotNull String interpreterPath) {
    myInterpreterPath = interpreterPath;
  }

  @Override
  public CredentialsType<?> getRemoteConnectionType() {
    return myConnectionType;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <C> C getCredentials(Key<C> key) {
    // Keys are compared by identity, so any key other than the connection type's own yields null
    // rather than an object of the wrong type.
    return key == myConnectionType.getCredentialsKey() ? (C)myCredentials : null;
  }

  /**
   * The SSH connection of the credentials: those themselves, or the SSH configuration's they name.
   */
  @Override
  public RemoteSdkCredentials getRemoteSdkCredentials(@Nullable Project project, boolean allowSynchronousInteraction) throws ExecutionException {
    try {
      if (myCredentials instanceof RemoteCredentials) return RemoteSdkCredentialsHolder.copyOf((RemoteCredentials)myCredentials);
      // SSH-configuration credentials only name a configuration, which is resolved against the
      // project, possibly null, on every call.
      if (myCredentials instanceof SshConfigCredentialsHolder) {
        SshConfigCredentialsHolder holder = (SshConfigCredentialsHolder)myCredentials;
        return RemoteSdkCredentialsHolder.copyOf(SshConfigCredentialsType.createRemoteCredentials(project, holder));
      }
    }
    catch (RemoteCredentialException e) {
      // Credential failures, such as an unresolvable configuration, surface as an
      // ExecutionException carrying the same message.
      throw new ExecutionException(e.getMessage(), e);
    }
    // Credentials of any other kind end here, with the connection type's name in the message.
    throw new ExecutionException("A " + myConnectionType.getName() + " connection has no SSH credentials");
  }

  @NotNull
  public String getSdkId() {
    return constructFullInterpreterPath(myInterpreterPath);
  }

  /**
   * The path on the remote machine with the connection before it, as the interpreter's SDK id names its php executable.
   */
  @NotNull
  public String constructFullInterpreterPath(@NotNull String path) {
    // Credentials of neither kind add nothing, so the id is just the prefix followed by the path.
    String connection = "";
    if (myCredentials instanceof RemoteCredentials) {
      RemoteCredentials credentials = (RemoteCredentials)myCredentials;
      connection = credentials.getUserName() + "@" + credentials.getHost() + ":" + credentials.getLiteralPort();
    }
    else if (myCredentials instanceof SshConfigCredentialsHolder) {
      // String.valueOf turns a null SSH id into the text "null" instead of throwing.
      connection = String.valueOf(((SshConfigCredentialsHolder)myCredentials).getSshId());
    }
    // The parts are joined without a separator, so a path "/usr/bin/php" follows the port or id
    // directly.
    return myConnectionType.getPrefix() + connection + path;
  }

  @NotNull
  @Override
  public String toPresentablePath() {
    return getSdkId();
  }

  /**
   * Why the interpreter can't be run; null where it can.
   */
  @Nullable
  public String validate(@Nullable Project project, @Nullable Component parent) {
    // Only the path is checked, and a path made only of spaces, such as " ", counts as unset.
    // Neither the project nor the parent is consulted.
    return StringUtil.isEmptyOrSpaces(myInterpreterPath) ? "The PHP executable of the remote interpreter is not set" : null;
  }
}
