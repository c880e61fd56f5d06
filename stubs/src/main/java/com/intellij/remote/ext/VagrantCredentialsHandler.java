// Stand-in for the host IDE's Vagrant credentials handler: saves and loads its holder.
package com.intellij.remote.ext;

import com.intellij.remote.VagrantBasedCredentialsHolder;
import org.jdom.Element;

public class VagrantCredentialsHandler implements RemoteCredentialsHandler {
  private final VagrantBasedCredentialsHolder myCredentials;

  public VagrantCredentialsHandler(VagrantBasedCredentialsHolder credentials) {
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
