/*
 * Turns a Vagrant-based credentials holder into SSH credentials and checks that they connect. The
 * credentials come from VagrantSupport for the holder's folder and machine name. If a test
 * connection fails, the VM status is checked, and a VagrantNotStartedException is thrown when it
 * is not running. I/O failures while working also become a VagrantNotStartedException.
 */
package com.jetbrains.plugins.remotesdk;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.RemoteCredentialException;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.VagrantBasedCredentialsHolder;
import com.intellij.remote.VagrantNotStartedException;
import com.intellij.remote.VagrantSupport;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VagrantCredentialsUtil {
  private VagrantCredentialsUtil() {
  }

  /**
   * Precondition: the Vagrant folder is non-empty; otherwise an IllegalStateException is thrown
   * before any Vagrant call. allowSynchronousInteraction is passed on as askToRunIfDown. If the
   * connection test fails but the VM is reported running, the credentials are still returned.
   */
  @NotNull
  public static RemoteCredentials getAndCheckVagrantRemoteCredentials(@NotNull VagrantBasedCredentialsHolder cred, boolean allowSynchronousInteraction) {
    RemoteCredentials credentials;
    if (StringUtil.isEmpty(cred.getVagrantFolder())) {
      throw new IllegalStateException("Vagrant instance folder is not specified");
    }

    try {
      credentials = getVagrantRemoteCredentials(cred);
      // A null here means either VagrantSupport is absent, after its message has been shown, or it
      // returned no credentials.
      if (credentials == null) {
        throw new RemoteCredentialException("Cant obtain ssh credentials for Vagrant at " + cred.getVagrantFolder());
      }

      if (!RemoteSdkUtil.testConnection(null, credentials)) {
        // if the connection fails, check whether the Vagrant VM is running
        if (!checkVagrantStatus(cred.getVagrantFolder(), cred.getMachineName(), allowSynchronousInteraction)) {
          // The machine name appears in quotes only when set. For example, machine web in folder
          // /vm gives "Vagrant VM 'web' at /vm is not launched".
          throw new VagrantNotStartedException("Vagrant VM" + (cred.getMachineName() != null ? " '" + cred.getMachineName() + "'" : "") + 
                                               " at " + cred.getVagrantFolder() + " is not launched", cred.getVagrantFolder(), cred.getMachineName());
        }
      }
    }
    catch (IOException e) {
      // An IOException anywhere in the try block is reported as the VM not being started, keeping
      // the folder and machine name.
      throw new VagrantNotStartedException(e.getMessage(), cred.getVagrantFolder(), cred.getMachineName());
    }

    return credentials;
  }

  @Nullable
  private static RemoteCredentials getVagrantRemoteCredentials(@NotNull VagrantBasedCredentialsHolder data) throws IOException {
    VagrantSupport vs = VagrantSupport.getInstance();
    if (vs != null) {
      return vs.getCredentials(data.getVagrantFolder(), data.getMachineName());
    }
    // When Vagrant support is missing, the message is shown with no project, then null is returned
    // so the caller raises RemoteCredentialException.
    VagrantSupport.showMissingVagrantSupportMessage(null);
    return null;
  }

  private static boolean checkVagrantStatus(@NotNull String vagrantFolder, @Nullable String machineName, boolean askToRunIfDown) {
    VagrantSupport vs = VagrantSupport.getInstance();
    if (vs != null) {
      return vs.checkVagrantRunning(vagrantFolder, machineName, askToRunIfDown);
    }
    // Unlike the credential lookup, missing support during the status check throws instead of
    // showing a message.
    throw new IllegalStateException("Vagrant Support unavailable");
  }
}
