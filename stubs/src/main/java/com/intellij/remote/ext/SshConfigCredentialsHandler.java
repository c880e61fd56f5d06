// Stand-in for the host IDE's SSH-configuration credentials handler: saves and loads its holder.
package com.intellij.remote.ext;

import com.intellij.remote.SshConfigCredentialsHolder;
import org.jdom.Element;

public class SshConfigCredentialsHandler implements RemoteCredentialsHandler {
  private final SshConfigCredentialsHolder myCredentials;

  public SshConfigCredentialsHandler(SshConfigCredentialsHolder credentials) {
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
