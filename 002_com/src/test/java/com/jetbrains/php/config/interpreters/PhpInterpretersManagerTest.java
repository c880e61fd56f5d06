/*
 * Checks that the interpreters manager's saved state keeps a local interpreter's home path as is,
 * and stores a remote one's home as a placeholder with the connection in separate attributes.
 * Loading that state into another project's manager must rebuild both interpreters and notify its
 * listener once.
 */
package com.jetbrains.php.config.interpreters;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.remote.RemoteCredentialsHolder;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.plugins.remotesdk.SshCredentialsType;
import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

class PhpInterpretersManagerTest {
  @Test
  void aLocalAndARemoteInterpreterAreSavedWithoutTheRemoteConnectionInTheHomeAndLoadedBack(@TempDir Path dir) {
    PhpInterpreter local = new PhpInterpreter();
    local.setName("local");
    local.setHomePath("/usr/bin/php");
    RemoteCredentialsHolder credentials = new RemoteCredentialsHolder();
    credentials.setHost("example.test");
    credentials.setUserName("deploy");
    PhpRemoteSdkAdditionalData data = new PhpRemoteSdkAdditionalData("/usr/bin/php", SshCredentialsType.getInstance(), credentials);
    PhpInterpreter remote = new PhpInterpreter();
    remote.setName("remote");
    remote.setSdkAdditionalData(data);
    remote.setHomePath(data.getSdkId());
    // Projects over the subdirectories a and b are distinct, so the second one starts without
    // these interpreters.
    Project project = ProjectManager.getInstance().openProject(dir.resolve("a"));
    PhpInterpretersManagerImpl.getInstance(project).setInterpreters(List.of(local, remote));

    Element state = PhpInterpretersManagerImpl.getInstance(project).getState();
    List<Element> saved = state.getChild("interpreters").getChildren("interpreter");
    assertEquals(List.of("/usr/bin/php", "ssh://DATA"), saved.stream().map(e -> e.getAttributeValue("home")).toList());
    assertEquals("example.test", saved.get(1).getAttributeValue("HOST"));

    Project other = ProjectManager.getInstance().openProject(dir.resolve("b"));
    PhpInterpretersManager manager = PhpInterpretersManagerImpl.getInstance(other);
    AtomicInteger updates = new AtomicInteger();
    manager.addListener(other, updates::incrementAndGet);
    // The state is loaded into the other project's manager, so what is found afterwards can only
    // come from the saved element.
    PhpInterpretersManagerImpl.getInstance(other).loadState(state);

    // The whole load counts as one update, not one per interpreter.
    assertEquals(1, updates.get());
    PhpInterpreter loaded = manager.findInterpreterById(remote.getId());
    assertEquals("remote", loaded.getName());
    assertEquals("ssh://deploy@example.test:22/usr/bin/php", loaded.getHomePath());
    // A remote interpreter read back from project state is expected to be both remote and project
    // level.
    assertTrue(loaded.isRemote() && loaded.isProjectLevel());
    assertEquals("/usr/bin/php", manager.findInterpreter("local").getHomePath());
    assertFalse(manager.findInterpreter("local").isRemote());
    // An empty id finds no interpreter.
    assertNull(manager.findInterpreterById(""));
  }
}
