/*
 * Checks the SSH-based remote interpreter extensions. The synchronizer provider must map each
 * connection type to its synchronizer class, or to null for the SSH config type. The SDK editor
 * must accept data of that type, create the interpreter dialog and create the SSH file chooser.
 * Both extensions are found by class among the registered ones.
 */
package com.jetbrains.python.remote;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import com.intellij.openapi.util.Key;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.RemoteSdkCredentials;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PyRemoteProvidersTest {
  /**
   * The SSH config type is found among the registered credential types by its prefix. If none
   * matches, orElseThrow fails as the class loads.
   */
  private static final CredentialsType<?> SSH_CONFIG = CredentialsType.EP_NAME.getExtensionList().stream()
    .filter(type -> type.getPrefix().equals("sshConfig://")).findFirst().orElseThrow();

  @Test
  void synchronizerProviderPicksTheSynchronizerOfEachRegisteredConnectionType() {
    PyProjectSynchronizerProvider provider = PyProjectSynchronizerProvider.EP_NAME.findExtensionOrFail(PySshProjectSynchronizerProvider.class);
    Sdk sdk = new ProjectJdkImpl("Remote Python", "/usr/bin/python3");
    assertEquals(PySshProjectSynchronizer.class, provider.getSynchronizer(CredentialsType.SSH_HOST, sdk).getClass());
    assertEquals(PyVagrantProjectSynchronizer.class, provider.getSynchronizer(CredentialsType.VAGRANT, sdk).getClass());
    assertEquals(PyWebDeploymentProjectSynchronizer.class, provider.getSynchronizer(CredentialsType.WEB_DEPLOYMENT, sdk).getClass());
    // The SSH config connection type gets no synchronizer from this provider.
    assertNull(provider.getSynchronizer(SSH_CONFIG, sdk));
  }

  @Test
  void sdkEditorTakesEveryConnectionTypeAndCreatesANewInterpreterWithAnSshFileChooser() {
    PyRemoteSdkEditor editor = PyRemoteSdkEditor.EP_NAME.findExtensionOrFail(PySshSdkEditor.class);
    // The anonymous data reports the SSH config type and returns null for every credential, so
    // supports must decide from the connection type alone.
    assertTrue(editor.supports(new PyRemoteSdkAdditionalData() {
      @Override
      public CredentialsType<?> getRemoteConnectionType() {
        return SSH_CONFIG;
      }

      @Override
      public <C> C getCredentials(Key<C> key) {
        return null;
      }

      @Override
      public RemoteSdkCredentials getRemoteSdkCredentials(Project project, boolean allowSynchronousInteraction) {
        return null;
      }
    }));
    Project project = ProjectManager.getInstance().getDefaultProject();
    // An empty list of existing SDKs is passed, and a creation dialog still comes back.
    assertInstanceOf(PyCreateRemoteInterpreterDialog.class, editor.createSdkEditorDialog(project, List.of()));
    assertInstanceOf(PySshFilesChooser.class, editor.createRemoteFileChooser());
  }
}
