/*
 * An immutable value for one SSH configuration: its id, level, address, user and kind of
 * authentication, plus flags about storing secrets. The only way to change it is withProjectLevel,
 * which copies every field but the level; SshConfigManager.moveDataConfig uses it to move a
 * configuration to the IDE level. getName gives the display name and also supplies the name in
 * createPresentableId, so lookups by name match against it.
 */
package com.intellij.ssh.config.unified;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.AuthType;
import com.intellij.remote.PresentableId;
import com.intellij.ssh.ui.unified.SshConfigConfigurable.Visibility;

/**
 * One SSH configuration: where and as whom to connect, at IDE level or for one project. Secrets are kept beside it,
 * in {@link com.intellij.ssh.ui.unified.SshUiData}.
 */
public final class SshConfig {
  /**
   * The key findData tries first; withProjectLevel keeps it, so a moved configuration is still
   * found by id.
   */
  private final String myId;
  private final boolean myProjectLevel;
  private final String myCustomName;
  private final String myHost;
  /**
   * Kept as the text that was entered; nothing here parses it, and getName prints it unchanged.
   */
  private final String myLiteralPort;
  private final String myUserName;
  private final AuthType myAuthType;
  private final String myPrivateKeyFile;
  private final boolean myStorePassword;
  private final boolean myStorePassphrase;

  /**
   * Stores every value as given, without checks.
   */
  public SshConfig(String id, boolean projectLevel, String customName, String host, String literalPort, String userName,
                   AuthType authType, String privateKeyFile, boolean storePassword, boolean storePassphrase) {
    myId = id;
    myProjectLevel = projectLevel;
    myCustomName = customName;
    myHost = host;
    myLiteralPort = literalPort;
    myUserName = userName;
    myAuthType = authType;
    myPrivateKeyFile = privateKeyFile;
    myStorePassword = storePassword;
    myStorePassphrase = storePassphrase;
  }

  /**
   * The same configuration at the other level.
   */
  SshConfig withProjectLevel(boolean projectLevel) {
    return new SshConfig(myId, projectLevel, myCustomName, myHost, myLiteralPort, myUserName, myAuthType, myPrivateKeyFile,
                         myStorePassword, myStorePassphrase);
  }

  public String getId() {
    return myId;
  }

  /**
   * The custom name where one is given, else user@host:port.
   */
  public String getName() {
    // isNotEmpty treats null and "" alike, so both fall back to the address; for example user ann,
    // host build and port 22 give ann@build:22, and a null part prints as null.
    return StringUtil.isNotEmpty(myCustomName) ? myCustomName : myUserName + "@" + myHost + ":" + myLiteralPort;
  }

  public PresentableId createPresentableId() {
    // The id stays fixed while the name can change with the custom name or the address, which is
    // why findData matches ids before it falls back to names.
    return PresentableId.createId(myId, getName());
  }

  public boolean isProjectLevel() {
    return myProjectLevel;
  }

  public Visibility getVisibility() {
    // Project-level configurations show as Project and all others as App.
    return myProjectLevel ? Visibility.Project : Visibility.App;
  }

  public String getHost() {
    return myHost;
  }

  public String getLiteralPort() {
    return myLiteralPort;
  }

  public String getUserName() {
    return myUserName;
  }

  public AuthType getAuthType() {
    return myAuthType;
  }

  public String getPrivateKeyFile() {
    return myPrivateKeyFile;
  }

  public boolean isStorePassword() {
    return myStorePassword;
  }

  public boolean isStorePassphrase() {
    return myStorePassphrase;
  }
}
