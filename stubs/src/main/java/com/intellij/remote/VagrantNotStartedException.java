// Stand-in for the host IDE's failure of a Vagrant machine that isn't running.
package com.intellij.remote;

public class VagrantNotStartedException extends RemoteCredentialException {
  public VagrantNotStartedException(String message, String vagrantFolder, String machineName) {
    super(message);
  }
}
