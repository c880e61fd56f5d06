// Stand-in for the host IDE's SSH credentials handler: saves and loads its holder.
package com.intellij.remote.ext;

import com.intellij.remote.RemoteCredentialsHolder;
import org.jdom.Element;

public class SshCredentialsHandler implements RemoteCredentialsHandler {
  private final RemoteCredentialsHolder myCredentials;

  public SshCredentialsHandler(RemoteCredentialsHolder credentials) {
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
