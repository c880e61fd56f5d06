// Stand-in for the host IDE's credentials handler base: saves and loads the holder it is made for.
package com.intellij.remote.ext;

import org.jdom.Element;

public abstract class CredentialsHandlerBase implements RemoteCredentialsHandler {
  private final RemoteCredentialsHandler myCredentials;

  protected CredentialsHandlerBase(RemoteCredentialsHandler credentials) {
    myCredentials = credentials;
  }

  @Override
  public void save(Element element) {
    myCredentials.save(element);
  }

  @Override
  public void load(Element element) {
    myCredentials.load(element);
  }
}
