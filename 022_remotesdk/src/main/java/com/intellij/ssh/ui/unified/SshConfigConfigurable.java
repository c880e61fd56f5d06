package com.intellij.ssh.ui.unified;

/**
 * The SSH configurations settings: which configurations a chooser shows.
 */
public final class SshConfigConfigurable {
  private SshConfigConfigurable() {
  }

  /**
   * App: the IDE-level configurations only; Project: those and the project's own.
   */
  public enum Visibility {
    Project, App
  }
}
