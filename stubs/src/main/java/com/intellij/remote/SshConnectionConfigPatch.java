// Stand-in for the host IDE's SSH connection settings patch: how host keys are checked.
package com.intellij.remote;

public final class SshConnectionConfigPatch {
  public static final class HostKeyVerifier {
    /** OpenSSH's StrictHostKeyChecking option. */
    public enum StrictHostKeyChecking { YES, NO, ASK }
  }
}
