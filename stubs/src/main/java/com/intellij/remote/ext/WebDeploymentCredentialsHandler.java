// Stand-in for the host IDE's deployment-server credentials handler: saves and loads its holder.
package com.intellij.remote.ext;

import com.intellij.remote.WebDeploymentCredentialsHolder;
import org.jdom.Element;

public class WebDeploymentCredentialsHandler implements RemoteCredentialsHandler {
  private final WebDeploymentCredentialsHolder myCredentials;

  public WebDeploymentCredentialsHandler(WebDeploymentCredentialsHolder credentials) {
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
