/*
 * Provides the editor tab for credentials that refer to a named SSH configuration. UI, selection,
 * validation and initialisation are delegated to a RemoteSdkBySshConfigForm built over the parent
 * form. Final validation goes to CreateRemoteSdkUIUtil with the project. Saving copies the form's
 * chosen credentials into the holder the caller passes in.
 */
package com.jetbrains.plugins.remotesdk;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.remote.SshConfigCredentialsHolder;
import com.intellij.remote.ext.CredentialsEditor;
import com.intellij.remote.ext.FormWithAlignableLabelsColumn;
import com.intellij.remote.ui.RemoteSdkEditorForm;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.plugins.remotesdk.ui.CreateRemoteSdkUIUtil;
import com.jetbrains.plugins.remotesdk.ui.RemoteSdkBySshConfigForm;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SshConfigCredentialsEditor implements CredentialsEditor<SshConfigCredentialsHolder>, FormWithAlignableLabelsColumn {
  @Nullable
  private final Project myProject;
  @NotNull
  private final RemoteSdkBySshConfigForm myForm;

  /**
   * The project may be null. It is kept only to pass on during final validation.
   */
  public SshConfigCredentialsEditor(@Nullable Project project, @NotNull RemoteSdkEditorForm parentForm) {
    myProject = project;
    myForm = new RemoteSdkBySshConfigForm(project, parentForm);
  }

  @NotNull
  @Override
  public String getName() {
    return RemoteSdkBundle.message("ssh");
  }

  @Override
  public JPanel getMainPanel() {
    return myForm.getMainPanel();
  }

  @Override
  public void onSelected() {
    myForm.onSelected();
  }

  @Override
  public ValidationInfo validate() {
    return myForm.validate();
  }

  @Override
  public String validateFinal(@NotNull Supplier<? extends RemoteSdkAdditionalData<?>> supplier,
                              @NotNull Consumer<String> helpersPathUpdateCallback) {
    // Validation runs against the SDK data from the supplier. The callback receives a helpers path
    // update, and the returned string is the error text, if any.
    return CreateRemoteSdkUIUtil.validateUsingRemoteSdkCredentials(myProject, supplier, helpersPathUpdateCallback);
  }

  @Override
  public void saveCredentials(SshConfigCredentialsHolder credentials) {
    // Credentials are copied only when the form yields a holder with an SSH id chosen. Otherwise
    // the passed holder is left unchanged, so an empty selection does not clear stored settings.
    SshConfigCredentialsHolder sourceCredentials = myForm.getSshCredentials();
    if (sourceCredentials != null && sourceCredentials.getSshId() != null) {
      credentials.copyFrom(sourceCredentials);
    }
  }

  @Override
  public void init(SshConfigCredentialsHolder credentials) {
    myForm.init(credentials);
  }

  @Override
  public @NotNull List<JBLabel> getLabelsColumn() {
    // Wraps the form's single navigatable label in an immutable one-element list, so the enclosing
    // form can align it with the other label columns.
    return ContainerUtil.immutableList(myForm.getNavigatableLabel());
  }
}
