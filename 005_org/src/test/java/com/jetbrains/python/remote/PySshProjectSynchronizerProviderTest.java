package com.jetbrains.python.remote;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import com.intellij.remote.CredentialsType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PySshProjectSynchronizerProviderTest {
  @Test
  void providerPicksTheSynchronizerOfEachRegisteredConnectionType() {
    PyProjectSynchronizerProvider provider = PyProjectSynchronizerProvider.EP_NAME.findExtensionOrFail(PySshProjectSynchronizerProvider.class);
    Sdk sdk = new ProjectJdkImpl("Remote Python", "/usr/bin/python3");
    assertEquals(PySshProjectSynchronizer.class, provider.getSynchronizer(CredentialsType.SSH_HOST, sdk).getClass());
    assertEquals(PyVagrantProjectSynchronizer.class, provider.getSynchronizer(CredentialsType.VAGRANT, sdk).getClass());
    assertEquals(PyWebDeploymentProjectSynchronizer.class, provider.getSynchronizer(CredentialsType.WEB_DEPLOYMENT, sdk).getClass());
    CredentialsType<?> sshConfig = CredentialsType.EP_NAME.getExtensionList().stream()
      .filter(type -> type.getPrefix().equals("sshConfig://")).findFirst().orElseThrow();
    assertNull(provider.getSynchronizer(sshConfig, sdk));
  }
}
