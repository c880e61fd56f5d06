// Stand-in for the host IDE's SSH credentials holder: host, port, user and authentication, saved to XML with secrets kept in the password safe.
package com.intellij.remote;

import com.intellij.remote.ext.RemoteCredentialsHandler;
import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.Credentials;
import com.intellij.ide.passwordSafe.PasswordSafe;
import org.jdom.Element;

public class RemoteCredentialsHolder implements RemoteCredentials , RemoteCredentialsHandler {
  private String myHost;
  private String myLiteralPort = "22";
  private String myUserName;
  private AuthType myAuthType = AuthType.PASSWORD;
  private String myPassword;
  private String myPassphrase;
  private String myPrivateKeyFile;
  private boolean myStorePassword;
  private boolean myStorePassphrase;

  @Override
  public String getHost() {
    return myHost;
  }

  public void setHost(String host) {
    myHost = host;
  }

  @Override
  public int getPort() {
    if (myLiteralPort == null) return -1;
    try {
      return Integer.parseInt(myLiteralPort.trim());
    }
    catch (NumberFormatException e) {
      return -1;
    }
  }

  @Override
  public String getLiteralPort() {
    return myLiteralPort;
  }

  public void setLiteralPort(String literalPort) {
    myLiteralPort = literalPort;
  }

  @Override
  public String getUserName() {
    return myUserName;
  }

  public void setUserName(String userName) {
    myUserName = userName;
  }

  @Override
  public AuthType getAuthType() {
    return myAuthType;
  }

  public void setAuthType(AuthType authType) {
    myAuthType = authType;
  }

  @Override
  public String getPassword() {
    return myPassword;
  }

  public void setPassword(String password) {
    myPassword = password;
  }

  @Override
  public String getPassphrase() {
    return myPassphrase;
  }

  public void setPassphrase(String passphrase) {
    myPassphrase = passphrase;
  }

  @Override
  public String getPrivateKeyFile() {
    return myPrivateKeyFile;
  }

  public void setPrivateKeyFile(String privateKeyFile) {
    myPrivateKeyFile = privateKeyFile;
  }

  public boolean isStorePassword() {
    return myStorePassword;
  }

  public void setStorePassword(boolean storePassword) {
    myStorePassword = storePassword;
  }

  public boolean isStorePassphrase() {
    return myStorePassphrase;
  }

  public void setStorePassphrase(boolean storePassphrase) {
    myStorePassphrase = storePassphrase;
  }

  private CredentialAttributes passwordAttributes() {
    return new CredentialAttributes("SSH " + myHost + ":" + myLiteralPort, myUserName);
  }

  private CredentialAttributes passphraseAttributes() {
    return new CredentialAttributes("SSH key " + myPrivateKeyFile, myUserName);
  }

  /** Writes everything but the secrets as attributes; a secret goes to the password safe when it is to be stored. */
  @Override
  public void save(Element element) {
    if (myHost != null) element.setAttribute("HOST", myHost);
    if (myLiteralPort != null) element.setAttribute("PORT", myLiteralPort);
    if (myUserName != null) element.setAttribute("USERNAME", myUserName);
    element.setAttribute("AUTH_TYPE", myAuthType.name());
    if (myPrivateKeyFile != null) element.setAttribute("PRIVATE_KEY_FILE", myPrivateKeyFile);
    element.setAttribute("STORE_PASSWORD", String.valueOf(myStorePassword));
    element.setAttribute("STORE_PASSPHRASE", String.valueOf(myStorePassphrase));
    PasswordSafe.getInstance().set(passwordAttributes(), myStorePassword ? new Credentials(myUserName, myPassword) : null);
    PasswordSafe.getInstance().set(passphraseAttributes(), myStorePassphrase ? new Credentials(myUserName, myPassphrase) : null);
  }

  @Override
  public void load(Element element) {
    myHost = element.getAttributeValue("HOST");
    myLiteralPort = element.getAttributeValue("PORT");
    myUserName = element.getAttributeValue("USERNAME");
    myAuthType = AuthType.valueOf(element.getAttributeValue("AUTH_TYPE"));
    myPrivateKeyFile = element.getAttributeValue("PRIVATE_KEY_FILE");
    myStorePassword = Boolean.parseBoolean(element.getAttributeValue("STORE_PASSWORD"));
    myStorePassphrase = Boolean.parseBoolean(element.getAttributeValue("STORE_PASSPHRASE"));
    Credentials password = myStorePassword ? PasswordSafe.getInstance().get(passwordAttributes()) : null;
    myPassword = password != null ? password.getPasswordAsString() : null;
    Credentials passphrase = myStorePassphrase ? PasswordSafe.getInstance().get(passphraseAttributes()) : null;
    myPassphrase = passphrase != null ? passphrase.getPasswordAsString() : null;
  }
}
