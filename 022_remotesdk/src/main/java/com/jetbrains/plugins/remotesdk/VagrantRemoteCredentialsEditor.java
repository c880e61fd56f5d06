/*
 * Edits Vagrant-based credentials in two labelled text fields, folder and machine. init fills the
 * fields from a holder and saveCredentials writes them back trimmed. validate checks only that a
 * folder is given, while validateFinal goes further by connecting with the credentials built from
 * the SDK data.
 */
package com.jetbrains.plugins.remotesdk;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.remote.VagrantBasedCredentialsHolder;
import com.intellij.remote.VagrantSupport;
import com.intellij.remote.ext.CredentialsEditor;
import com.intellij.remote.ui.RemoteSdkEditorForm;
import com.jetbrains.plugins.remotesdk.ui.CreateRemoteSdkUIUtil;

import java.awt.GridLayout;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor for credentials that name a Vagrant instance folder and, optionally, a machine in it.
 */
public class VagrantRemoteCredentialsEditor implements CredentialsEditor<VagrantBasedCredentialsHolder> {
  private final Project myProject;
  /**
   * Two rows, each with its label on the left of its field.
   */
  private final JPanel myPanel = new JPanel(new GridLayout(2, 2));
  private final JTextField myFolderField = new JTextField();
  private final JTextField myMachineField = new JTextField();

  public VagrantRemoteCredentialsEditor(VagrantSupport vagrantSupport, RemoteSdkEditorForm parentForm, Project project) {
    myProject = project;
    myPanel.add(new JLabel(RemoteSdkBundle.message("vagrant.instance.folder.label")));
    myPanel.add(myFolderField);
    myPanel.add(new JLabel(RemoteSdkBundle.message("vagrant.machine.name.label")));
    myPanel.add(myMachineField);
  }

  @Override
  public String getName() {
    return VagrantCredentialsType.VAGRANT_CREDENTIALS_TYPE_NAME;
  }

  @Override
  public JPanel getMainPanel() {
    return myPanel;
  }

  /**
   * Nothing is reloaded when this type is chosen; the fields keep what they hold.
   */
  @Override
  public void onSelected() {
  }

  @Override
  public ValidationInfo validate() {
    // Trimming first means a folder of only spaces fails like an empty one.
    return StringUtil.isEmpty(myFolderField.getText().trim())
           ? new ValidationInfo(RemoteSdkBundle.message("vagrant.instance.folder.is.not.set"), myFolderField)
           : null;
  }

  @Override
  public String validateFinal(Supplier<? extends RemoteSdkAdditionalData<?>> supplier, Consumer<String> helpersPathUpdateCallback) {
    // Really connects, so it can block while the connection is tried; returns null on success or
    // the reason as text.
    return CreateRemoteSdkUIUtil.validateUsingRemoteSdkCredentials(myProject, supplier, helpersPathUpdateCallback);
  }

  @Override
  public void saveCredentials(VagrantBasedCredentialsHolder credentials) {
    credentials.setVagrantFolder(myFolderField.getText().trim());
    String machine = myMachineField.getText().trim();
    // A blank machine name is stored as null rather than as an empty string.
    credentials.setMachineName(machine.isEmpty() ? null : machine);
  }

  @Override
  public void init(VagrantBasedCredentialsHolder credentials) {
    // Null values show as empty fields, so a later save turns a null folder into an empty one and
    // a null machine back into null.
    myFolderField.setText(StringUtil.notNullize(credentials.getVagrantFolder()));
    myMachineField.setText(StringUtil.notNullize(credentials.getMachineName()));
  }
}
