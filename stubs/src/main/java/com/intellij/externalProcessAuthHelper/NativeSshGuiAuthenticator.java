// Stand-in for the host IDE's answerer of an external ssh tool's prompts: the answer remembered for a prompt, else what the user types in the credential prompt.
package com.intellij.externalProcessAuthHelper;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.CredentialPromptDialog;
import com.intellij.credentialStore.CredentialRequestResult;
import com.intellij.credentialStore.Credentials;
import com.intellij.ide.passwordSafe.PasswordSafe;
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

  /** The answer to the prompt, remembered unless told not to; null refuses it. */
  public String handleInput(String prompt) {
    CredentialAttributes attributes = new CredentialAttributes(prompt);
    Credentials remembered = PasswordSafe.getInstance().get(attributes);
    if (remembered != null) return remembered.getPasswordAsString();
    CredentialRequestResult result = CredentialPromptDialog.askCredentials(myProject, "SSH", prompt, attributes, !myDoNotRememberPasswords,
                                                                           false, false, null);
    if (result == null) return null;
    if (result.isSave()) PasswordSafe.getInstance().set(attributes, result.credentials());
    return result.credentials().getPasswordAsString();
  }
}
