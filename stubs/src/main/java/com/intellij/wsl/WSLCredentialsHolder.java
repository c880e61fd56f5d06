// Stand-in for the host IDE's WSL credentials: the distribution a remote interpreter runs in, saved by its id.
package com.intellij.wsl;

import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.remote.ext.RemoteCredentialsHandler;
import org.jdom.Element;

public class WSLCredentialsHolder implements RemoteCredentialsHandler {
  private WSLDistribution myDistribution;

  public WSLDistribution getDistribution() {
    return myDistribution;
  }

  @Override
  public void save(Element element) {
    if (myDistribution != null) element.setAttribute("distribution-id", myDistribution.getMsId());
  }

  @Override
  public void load(Element element) {
    String id = element.getAttributeValue("distribution-id");
    myDistribution = id == null ? null : new WSLDistribution(id);
  }
}
