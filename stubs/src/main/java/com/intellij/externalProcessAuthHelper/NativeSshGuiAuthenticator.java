// Stand-in for the host IDE's answerer of an external ssh tool's prompts: who asks, through which gate, how far.
package com.intellij.externalProcessAuthHelper;

import com.intellij.openapi.project.Project;

public final class NativeSshGuiAuthenticator {
  private final Project myProject;
  private final PassthroughAuthenticationGate myGate;
  private final AuthenticationMode myMode;
  private final boolean myDoNotRememberPasswords;

  public NativeSshGuiAuthenticator(Project project, PassthroughAuthenticationGate gate, AuthenticationMode mode, boolean doNotRememberPasswords) {
    myProject = project;
    myGate = gate;
    myMode = mode;
    myDoNotRememberPasswords = doNotRememberPasswords;
  }
}
