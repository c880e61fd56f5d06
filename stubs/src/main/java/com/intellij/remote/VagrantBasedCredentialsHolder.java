// Stand-in for the host IDE's Vagrant credentials holder: the Vagrant folder and machine name, saved to XML.
package com.intellij.remote;

import com.intellij.remote.ext.RemoteCredentialsHandler;
import org.jdom.Element;

public class VagrantBasedCredentialsHolder implements RemoteCredentialsHandler {
  private String myVagrantFolder;
  private String myMachineName;

  public String getVagrantFolder() {
    return myVagrantFolder;
  }

  public void setVagrantFolder(String vagrantFolder) {
    myVagrantFolder = vagrantFolder;
  }

  public String getMachineName() {
    return myMachineName;
  }

  public void setMachineName(String machineName) {
    myMachineName = machineName;
  }

  @Override
  public void save(Element element) {
    if (myVagrantFolder != null) element.setAttribute("VAGRANT_FOLDER", myVagrantFolder);
    if (myMachineName != null) element.setAttribute("MACHINE_NAME", myMachineName);
  }

  @Override
  public void load(Element element) {
    myVagrantFolder = element.getAttributeValue("VAGRANT_FOLDER");
    myMachineName = element.getAttributeValue("MACHINE_NAME");
  }
}
