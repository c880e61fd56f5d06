/*
 * Pairs an SSH configuration with the secrets entered for it, checks the fields in a fixed order,
 * and copies everything into a credentials holder for connecting. validate returns only the first
 * failing field, tagged host, port, user or key, so a form can point at it.
 */
package com.intellij.ssh.ui.unified;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.AuthType;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteCredentialsHolder;
import com.intellij.ssh.config.unified.ErrorMessageAndField;
import com.intellij.ssh.config.unified.SshConfig;
import com.jetbrains.plugins.remotesdk.RemoteSdkBundle;

import org.jetbrains.annotations.Nullable;

/**
 * An SSH configuration with its password and key passphrase.
 */
public final class SshUiData {
  private final SshConfig myConfig;
  private final String myPassword;
  private final String myPassphrase;

  public SshUiData(SshConfig config, String password, String passphrase) {
    myConfig = config;
    myPassword = password;
    myPassphrase = passphrase;
  }

  public SshConfig getConfig() {
    return myConfig;
  }

  public String getPassword() {
    return myPassword;
  }

  public String getPassphrase() {
    return myPassphrase;
  }

  /**
   * The first problem of the host, port and user, and with checkAuth also of the key file a key pair needs; null when
   * there is none.
   */
  public @Nullable ErrorMessageAndField validate(boolean checkAuth) {
    if (StringUtil.isEmpty(myConfig.getHost())) {
      return new ErrorMessageAndField(RemoteSdkBundle.message("ssh.config.host.is.empty"), "host");
    }
    int port;
    // A null port becomes an empty string and fails to parse like any other non-number;
    // surrounding spaces are dropped, so " 22 " passes as 22.
    try {
      port = Integer.parseInt(StringUtil.notNullize(myConfig.getLiteralPort()).trim());
    }
    catch (NumberFormatException e) {
      port = -1;
    }
    // The range of a TCP port: 0, the -1 from a failed parse, and 65536 upward all fail; the
    // message shows the port as typed, not trimmed.
    if (port < 1 || port > 65535) {
      return new ErrorMessageAndField(RemoteSdkBundle.message("ssh.config.port.is.invalid.0", myConfig.getLiteralPort()), "port");
    }
    if (StringUtil.isEmpty(myConfig.getUserName())) {
      return new ErrorMessageAndField(RemoteSdkBundle.message("ssh.config.user.name.is.empty"), "user");
    }
    // Only a key pair needs a file; password and other auth types pass without any auth check.
    if (checkAuth && myConfig.getAuthType() == AuthType.KEY_PAIR && StringUtil.isEmpty(myConfig.getPrivateKeyFile())) {
      return new ErrorMessageAndField(RemoteSdkBundle.message("ssh.config.private.key.file.is.not.set"), "key");
    }
    return null;
  }

  public RemoteCredentials copyToCredentials() {
    RemoteCredentialsHolder credentials = new RemoteCredentialsHolder();
    credentials.setHost(myConfig.getHost());
    credentials.setLiteralPort(myConfig.getLiteralPort());
    credentials.setUserName(myConfig.getUserName());
    credentials.setAuthType(myConfig.getAuthType());
    // Password and passphrase come from this object, not from the configuration, while the store
    // flags say whether they are to be kept.
    credentials.setPassword(myPassword);
    credentials.setPassphrase(myPassphrase);
    credentials.setPrivateKeyFile(myConfig.getPrivateKeyFile());
    credentials.setStorePassword(myConfig.isStorePassword());
    credentials.setStorePassphrase(myConfig.isStorePassphrase());
    return credentials;
  }
}
