/*
 * Checks the WSL support end to end. The plugin must register a process manager that accepts WSL
 * interpreters but not SSH ones, and that manager must return a runner which wraps commands in
 * wsl.exe. The registered credentials contribution must name interpreters after their
 * distribution, and PhpWslListener must strip the launcher's sequence and pad stdout lines. The
 * distribution helper builds the credentials that each test uses.
 */
package com.jetbrains.php.remote.wsl;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.remote.RemoteCredentialsHolder;
import com.intellij.wsl.WSLCredentialsHolder;
import com.intellij.wsl.WSLCredentialsType;
import com.intellij.wsl.remote.php.WslCredentialsPhpContribution;
import com.jetbrains.php.remote.PhpRemoteProcessManager;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.php.settingsSummary.util.PhpCredentialsContribution;
import com.jetbrains.plugins.remotesdk.SshCredentialsType;
import org.jdom.Element;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PhpWslRemoteProcessManagerTest {
  /**
   * Loads credentials from an element; a null id leaves out the attribute, so the credentials name
   * no distribution.
   */
  private static WSLCredentialsHolder distribution(String id) {
    WSLCredentialsHolder credentials = WSLCredentialsType.getInstance().createCredentials();
    Element element = new Element("credentials");
    if (id != null) element.setAttribute("distribution-id", id);
    credentials.load(element);
    return credentials;
  }

  @Test
  void theRegisteredManagerTakesWslInterpretersAndRunsTheirCommandsThroughWslExe() throws Exception {
    // The test expects the plugin to register exactly two classes before the managers are looked
    // up.
    assertEquals(2, PluginManagerCore.getPlugin("com.jetbrains.php.wsl").createRegisteredClasses());
    PhpRemoteSdkAdditionalData wsl = new PhpRemoteSdkAdditionalData("/usr/bin/php", WSLCredentialsType.getInstance(), distribution("Ubuntu"));
    PhpRemoteSdkAdditionalData ssh = new PhpRemoteSdkAdditionalData("/usr/bin/php", SshCredentialsType.getInstance(), new RemoteCredentialsHolder());

    PhpRemoteProcessManager manager = PhpRemoteProcessManager.getInstance(wsl);
    assertInstanceOf(PhpWslRemoteProcessManager.class, manager);
    assertFalse(manager.accepts(ssh));
    PhpWslRemoteProcessRunner runner = (PhpWslRemoteProcessRunner)manager.getRemoteProcessRunner(wsl);
    assertEquals(List.of("wsl.exe", "--distribution", "Ubuntu", "--exec", "/usr/bin/php", "-v"),
                 runner.toWslCommandLine(new GeneralCommandLine("/usr/bin/php", "-v")).getCommandLineList());
    // escape turns one backslash into four: the literal "C:\\tmp" holds one, while the expected
    // literal holds four.
    assertEquals("C:\\\\\\\\tmp", manager.escape("C:\\tmp"));
    assertEquals("127.0.0.1", manager.getRemoteHost(ProjectManager.getInstance().getDefaultProject(), "php", wsl));
  }

  @Test
  void theCredentialsContributionNamesAnInterpreterAfterItsDistribution() {
    PhpCredentialsContribution<WSLCredentialsHolder> contribution = ExtensionPointName
      .<WslCredentialsPhpContribution>create("com.intellij.remote.credentialsLanguageContribution")
      .findExtensionOrFail(WslCredentialsPhpContribution.class).getLanguageContribution();
    assertEquals("Ubuntu", contribution.suggestName(distribution("Ubuntu"), null));
    // Credentials without a distribution id give an empty presentable name.
    assertEquals("", contribution.getConnectionPresentableName(distribution(null)));
    assertNull(contribution.validate(null, distribution("Ubuntu")));
  }

  @Test
  void theListenerDropsTheLaunchersSequenceFromTheFirstChunkAndPadsLinesToTheColumns() {
    PhpWslListener listener = new PhpWslListener(6);
    // Only the first chunk's leading "^Z\n" is dropped; the second chunk's is kept and padded to
    // six columns, the empty chunk adds nothing, and "cd" has no line end, so it isn't padded.
    for (String chunk : List.of("^Z\nab\n", "^Z\n", "", "cd")) {
      listener.onTextAvailable(new ProcessEvent(chunk), ProcessOutputTypes.STDOUT);
    }
    // Stderr text is kept as given, neither stripped nor padded.
    listener.onTextAvailable(new ProcessEvent("^Z\n"), ProcessOutputTypes.STDERR);
    assertEquals("ab    \n^Z    \ncd", listener.getOutput().getStdout());
    assertEquals("^Z\n", listener.getOutput().getStderr());
    // A stdout chunk sent after getOutput is expected to throw IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> listener.onTextAvailable(new ProcessEvent("ef"), ProcessOutputTypes.STDOUT));
  }
}
