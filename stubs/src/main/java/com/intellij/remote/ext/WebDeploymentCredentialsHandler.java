// Stand-in for the host IDE's deployment-server credentials handler: saves and loads its holder.
package com.intellij.remote.ext;

import com.intellij.remote.WebDeploymentCredentialsHolder;

public class WebDeploymentCredentialsHandler extends CredentialsHandlerBase {
  public WebDeploymentCredentialsHandler(WebDeploymentCredentialsHolder credentials) {
    super(credentials);
  }
}
