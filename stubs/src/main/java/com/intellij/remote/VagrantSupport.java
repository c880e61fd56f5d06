// Stand-in for the host IDE's Vagrant support: a separate plug-in that can't be had here, so none is registered unless one is.
package com.intellij.remote;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

public abstract class VagrantSupport {
  private static final ExtensionPointName<VagrantSupport> EP_NAME = ExtensionPointName.create("com.intellij.remote.vagrantSupport");

  public static VagrantSupport getInstance() {
    List<VagrantSupport> supports = EP_NAME.getExtensionList();
    return supports.isEmpty() ? null : supports.get(0);
  }

  public static void showMissingVagrantSupportMessage(Project project) {
    Logger.getLogger(VagrantSupport.class.getName()).warning("Vagrant support is not available: install and enable it");
  }

  public abstract RemoteCredentials getCredentials(String vagrantFolder, String machineName) throws IOException;

  public abstract boolean checkVagrantRunning(String vagrantFolder, String machineName, boolean askToRunIfDown);
}
