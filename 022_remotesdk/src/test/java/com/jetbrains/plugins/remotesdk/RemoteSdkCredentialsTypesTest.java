/*
 * Tests the remote SDK credentials types: their registration, the XML round trip of each type's
 * holder, migration from the older kinds to SSH-configuration credentials, and the SSH
 * configuration editor's validation. SSH configurations are registered through SshConfigManager,
 * at IDE level for a null project and at project level otherwise, and credentials are resolved
 * against them. Registered configurations and deployment servers stay in the IDE-level services
 * for the rest of the run, so later tests in the same run see them.
 */
package com.jetbrains.plugins.remotesdk;

import com.intellij.ide.plugins.PluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.remote.AuthType;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.PresentableId;
import com.intellij.remote.RemoteCredentialException;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteCredentialsHolder;
import com.intellij.remote.SshConfigCredentialsHolder;
import com.intellij.remote.VagrantBasedCredentialsHolder;
import com.intellij.remote.WebDeploymentCredentialsHolder;
import com.intellij.remote.ext.CredentialsEditor;
import com.intellij.remote.ui.BundleAccessor;
import com.intellij.remote.ui.RemoteSdkEditorForm;
import com.intellij.remote.ui.SdkScopeController;
import com.intellij.ssh.config.unified.SshConfig;
import com.intellij.ssh.config.unified.SshConfigManager;
import com.jetbrains.plugins.webDeployment.config.FileTransferConfig;
import com.jetbrains.plugins.webDeployment.config.GroupedServersConfigManager;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;
import kotlin.Pair;
import org.jdom.Element;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.*;

class RemoteSdkCredentialsTypesTest {
  @Test
  void descriptorRegistersTheFourTypesAndEachIsFoundByClass() {
    PluginDescriptor plugin = PluginManagerCore.getPlugin("com.jetbrains.plugins.remotesdk");
    assertNotNull(plugin);
    // Five registered classes means one more than the four credentials types that are checked
    // below.
    assertEquals(5, plugin.createRegisteredClasses());

    List<CredentialsType<?>> types = CredentialsType.EP_NAME.getExtensionList();
    assertEquals(List.of(SshCredentialsType.getInstance(), SshConfigCredentialsType.getInstance(), VagrantCredentialsType.getInstance(),
                         WebDeploymentCredentialsType.getInstance()), types);
    // Comparing as sets ignores the order of sshOrVagrantCredentialsTypes; only the same four
    // types must be present.
    assertEquals(Set.copyOf(types), Set.copyOf(RemoteSdkUtil.sshOrVagrantCredentialsTypes));
  }

  /**
   * Fills a fresh holder, writes it into a detached element through the type's handler, then reads
   * that element into a second fresh holder. Returning the second one means the assertions see
   * only what survived the XML round trip.
   */
  private static <T> T saveAndLoad(CredentialsType<T> type, Consumer<T> fill) {
    T credentials = type.createCredentials();
    fill.accept(credentials);
    Element element = new Element("credentials");
    type.getHandler(credentials).save(element);
    T loaded = type.createCredentials();
    type.getHandler(loaded).load(element);
    return loaded;
  }

  @Test
  void eachTypeSavesItsCredentialsToXmlAndLoadsThemBack() {
    RemoteCredentialsHolder ssh = saveAndLoad(SshCredentialsType.getInstance(), c -> {
      c.setHost("build.example");
      c.setLiteralPort("2222");
      c.setUserName("deploy");
      c.setAuthType(AuthType.KEY_PAIR);
      c.setPrivateKeyFile("/keys/id_ed25519");
      c.setPassphrase("key secret");
      c.setStorePassphrase(true);
    });
    // The port goes in as the string "2222" and comes back from getPort as the int 2222.
    assertEquals(List.of("build.example", 2222, "deploy", AuthType.KEY_PAIR, "/keys/id_ed25519", "key secret"),
                 List.of(ssh.getHost(), ssh.getPort(), ssh.getUserName(), ssh.getAuthType(), ssh.getPrivateKeyFile(), ssh.getPassphrase()));
    // No password was set, and none may appear after loading.
    assertNull(ssh.getPassword());

    PresentableId id = PresentableId.createId("c0ffee", "deploy@build.example:2222");
    // An SSH-configuration holder carries only a presentable id, so an equal id after loading is
    // the whole round trip.
    assertEquals(id, saveAndLoad(SshConfigCredentialsType.getInstance(), c -> c.copyFrom(new SshConfigCredentialsHolder(id))).getSshId());

    VagrantBasedCredentialsHolder vagrant = saveAndLoad(VagrantCredentialsType.getInstance(), c -> {
      c.setVagrantFolder("/work/box");
      c.setMachineName("web");
    });
    assertEquals(List.of("/work/box", "web"), List.of(vagrant.getVagrantFolder(), vagrant.getMachineName()));

    WebDeploymentCredentialsHolder deployment = saveAndLoad(WebDeploymentCredentialsType.getInstance(), c -> {
      c.setWebServerConfigId("server-1");
      c.setWebServerConfigName("Staging");
    });
    assertEquals(List.of("server-1", "Staging"), List.of(deployment.getWebServerConfigId(), deployment.getWebServerConfigName()));
  }

  private static RemoteCredentialsHolder plainSsh(AuthType authType) {
    RemoteCredentialsHolder credentials = new RemoteCredentialsHolder();
    credentials.setHost("db.example");
    credentials.setLiteralPort("2200");
    credentials.setUserName("admin");
    credentials.setAuthType(authType);
    credentials.setPassword("pw");
    credentials.setPrivateKeyFile("/keys/id_rsa");
    credentials.setPassphrase("phrase");
    return credentials;
  }

  @Test
  void sshMigrationHandsTheConnectionOnAsAnSshConfiguration() {
    Pair<CredentialsType<SshConfigCredentialsHolder>, SshConfigCredentialsHolder> migrated =
      SshCredentialsType.getInstance().transformToNewerType(plainSsh(AuthType.PASSWORD), null);
    assertSame(SshConfigCredentialsType.getInstance(), migrated.getFirst());
    RemoteCredentials byPassword = SshConfigCredentialsType.createRemoteCredentials(null, migrated.getSecond());
    // The host, the literal port "2200", the user and the password from plainSsh are read back
    // through the migrated configuration.
    assertEquals(List.of("db.example", 2200, "admin", AuthType.PASSWORD, "pw"),
                 List.of(byPassword.getHost(), byPassword.getPort(), byPassword.getUserName(), byPassword.getAuthType(), byPassword.getPassword()));
    assertFalse(SshConfigManager.getInstance(null).findCurrentData(migrated.getSecond().getSshId()).getConfig().isProjectLevel());

    Project project = ProjectManager.getInstance().getDefaultProject();
    // Given a project, the migrated configuration is project level, and the key file and
    // passphrase carry over instead of the password.
    SshConfigCredentialsHolder byKey = SshCredentialsType.getInstance().transformToNewerType(plainSsh(AuthType.KEY_PAIR), project).getSecond();
    RemoteCredentials keyCredentials = SshConfigCredentialsType.createRemoteCredentials(project, byKey);
    assertEquals(List.of(AuthType.KEY_PAIR, "/keys/id_rsa", "phrase"),
                 List.of(keyCredentials.getAuthType(), keyCredentials.getPrivateKeyFile(), keyCredentials.getPassphrase()));
    assertTrue(SshConfigManager.getInstance(project).findCurrentData(byKey.getSshId()).getConfig().isProjectLevel());

    // A holder with no id at all fails with a different message than one whose id names no
    // registered configuration.
    assertEquals("SSH configuration is not provided",
                 assertThrows(RemoteCredentialException.class,
                              () -> SshConfigCredentialsType.createRemoteCredentials(null, new SshConfigCredentialsHolder())).getMessage());
    // The message for an unknown id names it by its display part, "gone".
    assertEquals("Can't get remote credentials for SSH configuration gone",
                 assertThrows(RemoteCredentialException.class, () -> SshConfigCredentialsType.createRemoteCredentials(
                   null, new SshConfigCredentialsHolder(PresentableId.createId("missing", "gone")))).getMessage());
  }

  @Test
  void deploymentServerCredentialsComeFromTheSshConfigurationItTransfersFilesOver() {
    // IDE level, because the project is null, matching the IDE-level server manager fetched next.
    SshConfig config = register(null, "deploy.example");
    GroupedServersConfigManager servers = GroupedServersConfigManager.getInstance(null);
    servers.addServer(new WebServerConfig("staging-id", "Staging", new FileTransferConfig(config.createPresentableId())));
    WebDeploymentCredentialsHolder holder = new WebDeploymentCredentialsHolder();
    holder.setWebServerConfigId("staging-id");
    holder.setWebServerConfigName("Staging");

    // Migration takes the SSH id from the server's file transfer configuration, found through the
    // holder's server id.
    assertEquals(config.createPresentableId(), WebDeploymentCredentialsType.getInstance().transformToNewerType(holder, null).getSecond().getSshId());
    // The host is resolved through the server, then its file transfer configuration, then the
    // registered SSH configuration.
    assertEquals("deploy.example", WebDeploymentCredentialsType.createRemoteCredentials(null, holder).getHost());

    holder.setWebServerConfigId("removed-id");
    // For an unknown server id, migration still returns a holder, but with a null SSH id.
    // Resolving credentials throws instead, naming the server by the name stored in the holder.
    assertNull(WebDeploymentCredentialsType.getInstance().transformToNewerType(holder, null).getSecond().getSshId());
    assertEquals("Can't get remote credentials for deployment server Staging",
                 assertThrows(RemoteCredentialException.class, () -> WebDeploymentCredentialsType.createRemoteCredentials(null, holder)).getMessage());
    // An empty id is reported as not configured, apart from an id that matches no server.
    holder.setWebServerConfigId("");
    assertEquals("Deployment server is not configured",
                 assertThrows(RemoteCredentialException.class, () -> WebDeploymentCredentialsType.createRemoteCredentials(null, holder)).getMessage());
  }

  /**
   * Only the scope controller is given a real value: the bundle accessor is null and the
   * disposable does nothing.
   */
  private static RemoteSdkEditorForm form(SdkScopeController scope) {
    return new RemoteSdkEditorForm() {
      @Override
      public BundleAccessor getBundleAccessor() {
        return null;
      }

      @Override
      public SdkScopeController getSdkScopeController() {
        return scope;
      }

      @Override
      public com.intellij.openapi.Disposable getDisposable() {
        return () -> { };
      }
    };
  }

  private static SshConfig register(Project project, String host) {
    return SshConfigManager.getInstance(project)
      .register(project != null, host, "22", "", "me", AuthType.PASSWORD, "pw", null, false, false, null, null);
  }

  @Test
  void sshConfigEditorRefusesAnEmptyOrUnusableChoiceAndAcceptsAChosenConfiguration() {
    Project project = ProjectManager.getInstance().getDefaultProject();
    @SuppressWarnings("unchecked")
    CredentialsEditor<SshConfigCredentialsHolder> editor = (CredentialsEditor<SshConfigCredentialsHolder>)
      SshConfigCredentialsType.getInstance().createEditor(project, null, form(new SdkScopeController(false)));
    // A fresh editor with no selection fails validation instead of returning null.
    ValidationInfo empty = editor.validate();
    assertEquals("No SSH configuration is selected", empty.message);

    // An id with a null first part and the name "nowhere" matches no configuration, and the
    // message quotes that name.
    editor.init(new SshConfigCredentialsHolder(PresentableId.createId(null, "nowhere")));
    assertEquals("No SSH configuration named 'nowhere' found", editor.validate().message);

    SshConfig projectLevel = register(project, "project.example");
    editor.init(new SshConfigCredentialsHolder(projectLevel.createPresentableId()));
    assertEquals("No SSH configuration named 'me@project.example:22' found", editor.validate().message);

    SshConfig chosen = register(null, "ide.example");
    editor.init(new SshConfigCredentialsHolder(chosen.createPresentableId()));
    // A null ValidationInfo means the choice is accepted. saveCredentials then writes the chosen
    // id into an empty holder.
    assertNull(editor.validate());
    SshConfigCredentialsHolder saved = new SshConfigCredentialsHolder();
    editor.saveCredentials(saved);
    assertEquals(chosen.createPresentableId(), saved.getSshId());
  }
}
