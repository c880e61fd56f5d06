// Stand-in for the host IDE's deployment-server credentials holder: the server's id and name, saved to XML.
package com.intellij.remote;

import com.intellij.remote.ext.RemoteCredentialsHandler;
import org.jdom.Element;

public class WebDeploymentCredentialsHolder implements RemoteCredentialsHandler {
  private String myWebServerConfigId;
  private String myWebServerConfigName;

  public String getWebServerConfigId() {
    return myWebServerConfigId;
  }

  public void setWebServerConfigId(String id) {
    myWebServerConfigId = id;
  }

  public String getWebServerConfigName() {
    return myWebServerConfigName;
  }

  public void setWebServerConfigName(String name) {
    myWebServerConfigName = name;
  }

  @Override
  public void save(Element element) {
    if (myWebServerConfigId != null) element.setAttribute("WEB_SERVER_CONFIG_ID", myWebServerConfigId);
    if (myWebServerConfigName != null) element.setAttribute("WEB_SERVER_CONFIG_NAME", myWebServerConfigName);
  }

  @Override
  public void load(Element element) {
    myWebServerConfigId = element.getAttributeValue("WEB_SERVER_CONFIG_ID");
    myWebServerConfigName = element.getAttributeValue("WEB_SERVER_CONFIG_NAME");
  }
}
