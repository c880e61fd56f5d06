/*
 * Defines the credentials type for remote SDKs that point at a named SSH configuration instead of
 * holding host details themselves. It supplies the user-data key, handler, empty holder and editor
 * for such credentials. createRemoteCredentials resolves a holder into concrete RemoteCredentials
 * by looking up the referenced configuration's current data in the project's SshConfigManager. It
 * also opens the remote path browser for path fields.
 */
package com.jetbrains.plugins.remotesdk;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.PresentableId;
import com.intellij.remote.RemoteCredentialException;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.remote.SshConfigCredentialsHolder;
import com.intellij.remote.ext.CredentialsEditor;
import com.intellij.remote.ext.CredentialsLanguageContribution;
import com.intellij.remote.ext.PathsBrowserDialogProvider;
import com.intellij.remote.ext.RemoteCredentialsHandler;
import com.intellij.remote.ext.SshConfigCredentialsHandler;
import com.intellij.remote.ui.BundleAccessor;
import com.intellij.remote.ui.CredentialsEditorProvider;
import com.intellij.remote.ui.RemoteSdkEditorForm;
import com.intellij.ssh.config.unified.SshConfigManager;
import com.intellij.ssh.ui.unified.SshUiData;
import com.jetbrains.plugins.remotesdk.ui.SshBrowseActionListenerUtil;

import java.util.function.Supplier;

import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SshConfigCredentialsType extends CredentialsType<SshConfigCredentialsHolder> implements CredentialsEditorProvider,
                                                                                                    PathsBrowserDialogProvider {

  /**
   * Key under which holders of this type are stored, for example in SDK additional data.
   */
  public static final Key<SshConfigCredentialsHolder> SSH_CONFIG_BASED_CREDENTIALS = Key.create("SSH_CONFIG_BASED_CREDENTIALS");

  /**
   * Looks up the registered instance among the CredentialsType extensions, failing instead of
   * returning null when it is not registered.
   */
  public static SshConfigCredentialsType getInstance() {
    return EP_NAME.findExtensionOrFail(SshConfigCredentialsType.class);
  }

  /**
   * Protected, so instances come from extension registration. The name comes from the bundle, and
   * the second argument is this type's prefix.
   */
  protected SshConfigCredentialsType() {
    super(RemoteSdkBundle.message("ssh.configuration.credential.type.name"), "sshConfig://");
  }

  /**
   * Resolution fails in two separate ways, each with its own RemoteCredentialException: either no
   * SSH id was chosen, or the id matches no current configuration in the project. Only when both
   * lookups succeed is the configuration data turned into credentials.
   */
  public static RemoteCredentials createRemoteCredentials(Project project, SshConfigCredentialsHolder credentials) {
    PresentableId sshId = credentials.getSshId();
    if (sshId == null) {
      throw new RemoteCredentialException(RemoteSdkBundle.message("exception.ssh.configuration.is.not.provided"));
    }
    SshUiData sshUiData = SshConfigManager.getInstance(project).findCurrentData(sshId);
    if (sshUiData == null) {
      throw new RemoteCredentialException(RemoteSdkBundle.message("exception.can.t.get.remote.credentials.for.ssh.configuration.0", sshId));
    }
    return sshUiData.copyToCredentials();
  }

  @Override
  public Key<SshConfigCredentialsHolder> getCredentialsKey() {
    return SSH_CONFIG_BASED_CREDENTIALS;
  }

  @Override
  public RemoteCredentialsHandler getHandler(SshConfigCredentialsHolder credentials) {
    return new SshConfigCredentialsHandler(credentials);
  }

  @Override
  public SshConfigCredentialsHolder createCredentials() {
    return new SshConfigCredentialsHolder();
  }

  @Override
  public boolean isAvailable(CredentialsLanguageContribution languageContribution) {
    // This type is offered only for language contributions that are
    // SshConfigCredentialsLanguageContribution.
    return languageContribution instanceof SshConfigCredentialsLanguageContribution;
  }

  @Override
  public CredentialsEditor<SshConfigCredentialsHolder> createEditor(@Nullable Project project,
                                                                    CredentialsLanguageContribution languageContribution,
                                                                    @NotNull RemoteSdkEditorForm parentForm) {
    // The language contribution is not used; every editor is the same SSH-config editor.
    return new SshConfigCredentialsEditor(project, parentForm);
  }

  @Override
  public String getDefaultInterpreterPath(BundleAccessor bundleAccessor) {
    // The default path text is read from the caller's bundle, so each language can give its own
    // default.
    return bundleAccessor.message("remote.interpreter.default.interpreter.path");
  }

  @Override
  public void showPathsBrowserDialog(@Nullable Project project,
                                     @NotNull JTextField textField,
                                     @NotNull String dialogTitle,
                                     @NotNull Supplier<? extends RemoteSdkAdditionalData<?>> supplier) {
    // Delegates to the shared SSH browse dialog, passing the text field and the supplier of the
    // current SDK data.
    SshBrowseActionListenerUtil.showBrowseDialog(project, textField, dialogTitle, false, supplier);
  }

  @Override
  public int getWeight() {
    // Fixed weight of 10, compared with the weights reported by the other credential types.
    return 10;
  }
}
