/*
 * A Swing form for choosing an SSH configuration for a remote SDK, checking that the config's
 * level (project or application) fits the SDK scope, and turning the choice into credentials.
 * Three triggers reload the combo or toggle the hidden project-level setup panel: the combo's data
 * listener, the setup form's move callback and the scope controller's listener. The data listener
 * and the scope listener go through useSshSettings, which shows that panel only when
 * validateVisibility reports a mismatch. The layout method must run before any listener is
 * attached, because it creates the combo and panel the constructor then uses.
 */
package com.jetbrains.plugins.remotesdk.ui;

import com.intellij.DynamicBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.PresentableId;
import com.intellij.remote.SshConfigCredentialsHolder;
import com.intellij.remote.ui.RemoteSdkEditorForm;
import com.intellij.remote.ui.SdkScopeController;
import com.intellij.ssh.config.unified.ErrorMessageAndField;
import com.intellij.ssh.config.unified.SshConfig;
import com.intellij.ssh.ui.unified.SshConfigComboBox;
import com.intellij.ssh.ui.unified.SshConfigConfigurable.Visibility;
import com.intellij.ssh.ui.unified.SshUiData;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jetbrains.plugins.remotesdk.RemoteSdkBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteSdkBySshConfigForm {

  private final @Nullable Project myProject;
  private final RemoteSdkEditorForm myParentForm;

  private JPanel myMainPanel;
  private JBLabel mySshConfigLabel;
  private SshConfigComboBox mySshConfigCombo;
  private JPanel mySshConfigProjectLevelSetupPanel;
  private final SshConfigProjectLevelSetupForm mySshProjectLevelSetupForm;

  public RemoteSdkBySshConfigForm(@Nullable Project project, RemoteSdkEditorForm parentForm) {
    myProject = project;
    myParentForm = parentForm;
    // Must follow the two assignments above, since createUIComponents reads myProject and
    // myParentForm, and must precede the lines below, which dereference the combo and setup panel
    // it creates.
    $$$setupUI$$$();

    mySshConfigCombo.setDataListener(() -> {
      useSshSettings(mySshConfigCombo.getSelectedSshConfig());
    });

    mySshProjectLevelSetupForm =
      new SshConfigProjectLevelSetupForm(project, parentForm.getBundleAccessor(), new SshConfigProjectLevelSetupForm.Listener() {
        @Override
        public void onConfigMoved(@NotNull SshConfig movedConfig) {
          setupSshCombo(movedConfig);
        }
      }, parentForm.getSdkScopeController());
    // Hidden at first; only useSshSettings or setupSshCombo show it later.
    mySshConfigProjectLevelSetupPanel.setVisible(false);
    mySshConfigProjectLevelSetupPanel.setLayout(new BorderLayout());
    mySshConfigProjectLevelSetupPanel.add(mySshProjectLevelSetupForm.getMainPanel(), BorderLayout.CENTER);

    // A scope change can turn a fitting selection into a mismatch or back, so visibility is
    // checked again. A selected name with no UI data was not found in the current list, so the
    // combo reloads with the list that matches the new scope.
    myParentForm.getSdkScopeController().addListener(() -> {
      useSshSettings(mySshConfigCombo.getSelectedSshConfig());

      final Pair<@Nullable SshUiData, PresentableId> uiDataAndPresentableId = mySshConfigCombo.getSelectedUiDataAndPresentableId();
      if (uiDataAndPresentableId != null && uiDataAndPresentableId.first == null) {
        mySshConfigCombo.reload(uiDataAndPresentableId.second, myParentForm.getSdkScopeController().isProjectLevel()
                                                               ? Visibility.Project
                                                               : Visibility.App);
      }
    });
  }

  /**
   * Runs after the setup form moves a config. The panel stays visible for a project-level config
   * when the scope controller cannot support project level, or for an application-level config
   * while the SDK is project-level.
   */
  private void setupSshCombo(@NotNull SshConfig config) {
    mySshConfigCombo.reload(config.createPresentableId(), config.getVisibility());
    mySshConfigProjectLevelSetupPanel
      .setVisible(config.isProjectLevel() ?
                  !myParentForm.getSdkScopeController().isProjectLevelSupported() :
                  myParentForm.getSdkScopeController().isProjectLevel());
  }

  private void useSshSettings(@Nullable SshConfig config) {
    if (config != null) {
      mySshProjectLevelSetupForm.setSshConfigName(config.getName());
      // validateVisibility returns null or a message, and only a non-empty message reveals the
      // panel so the user can act on the mismatch.
      mySshConfigProjectLevelSetupPanel.setVisible(StringUtil.isNotEmpty(validateVisibility(config)));
    }
    else {
      mySshConfigProjectLevelSetupPanel.setVisible(false);
    }
  }

  public JPanel getMainPanel() {
    return myMainPanel;
  }

  public void onSelected() {
    mySshConfigCombo.reload();
  }

  /**
   * Selects the stored SSH id from the list that matches the current scope, so a project-level SDK
   * looks among project-level configs.
   */
  public void init(@NotNull SshConfigCredentialsHolder credentials) {
    mySshConfigCombo.reload(credentials.getSshId(), myParentForm.getSdkScopeController().isProjectLevel()
                                                    ? Visibility.Project
                                                    : Visibility.App);
  }

  /**
   * Null when nothing is selected. An unresolved name becomes an id built from the name alone, so
   * the stored reference is kept. A resolved entry uses its config's own id.
   */
  public @Nullable SshConfigCredentialsHolder getSshCredentials() {
    final Pair<@Nullable SshUiData, @NotNull String> uidDataAndName = mySshConfigCombo.getSelectedUiDataAndName();
    if (uidDataAndName == null) return null;
    if (uidDataAndName.first == null) {
      return new SshConfigCredentialsHolder(PresentableId.createId(null, uidDataAndName.second));
    }
    return new SshConfigCredentialsHolder(uidDataAndName.first.getConfig().createPresentableId());
  }

  private void createUIComponents() {
    // Starts with the App list; init and the scope listener reload it later with the visibility
    // that fits the scope.
    mySshConfigCombo = new SshConfigComboBox(myProject, myParentForm.getDisposable(), Visibility.App);
  }

  public JBLabel getNavigatableLabel() {
    return mySshConfigLabel;
  }

  /**
   * Checks in order, and the first failure wins: nothing selected, name not found, level mismatch,
   * then the config's own validate(true). Every message is attached to the combo box, and null
   * means all checks passed.
   */
  public ValidationInfo validate() {
    Pair<SshUiData, String> sshUidDataAndName = mySshConfigCombo.getSelectedUiDataAndName();

    if (sshUidDataAndName == null) {
      return new ValidationInfo(RemoteSdkBundle.message("no.ssh.configuration.is.selected"), mySshConfigCombo.getComboBox());
    }
    if (sshUidDataAndName.first == null) {
      return new ValidationInfo(RemoteSdkBundle.message("no.ssh.configuration.named.0.found", sshUidDataAndName.second),
                                mySshConfigCombo.getComboBox());
    }

    final String problem = validateVisibility(sshUidDataAndName.first.getConfig());
    if (problem != null) {
      return new ValidationInfo(problem, mySshConfigCombo.getComboBox());
    }

    ErrorMessageAndField errorMessageAndField = sshUidDataAndName.first.validate(true);
    return errorMessageAndField != null ? new ValidationInfo(errorMessageAndField.getErrorMessage(), mySshConfigCombo.getComboBox())
                                        : null;
  }

  /**
   * Only a project-level config under an application-level SDK is flagged, with one of two
   * messages depending on whether project level is supported. An application-level config under a
   * project-level SDK returns null.
   */
  private @Nullable String validateVisibility(@NotNull SshConfig config) {
    final SdkScopeController sdkScopeController = myParentForm.getSdkScopeController();
    if (!sdkScopeController.isProjectLevel() && config.isProjectLevel()) {
      if (!sdkScopeController.isProjectLevelSupported()) {
        return RemoteSdkBundle.message("project.level.ssh.configs.with.application.level.interpreters");
      }
      else {
        return RemoteSdkBundle.message("application.level.remote.interpreter.works.only.with.application.level.ssh.configs");
      }
    }
    return null;
  }

  // Form layout: label and combo in the first row, project-level setup panel below, spacer at the bottom
  private void $$$setupUI$$$() {
    createUIComponents();
    JPanel mainPanel = new JPanel();
    myMainPanel = mainPanel;
    // Three rows and two columns: the label and combo in row 0, the setup panel in row 1 and the
    // spacer in row 2.
    mainPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    JBLabel sshConfigLabel = new JBLabel();
    mySshConfigLabel = sshConfigLabel;
    $$$loadLabelText$$$(sshConfigLabel,
                        DynamicBundle.getBundle("messages/RemoteSdk", RemoteSdkBySshConfigForm.class)
                          .getString("ssh.configuration.label"));
    mainPanel.add(sshConfigLabel, new GridConstraints(0, 0, 1, 1, 0, 0, 0, 0, null, null, null));
    mainPanel.add(new Spacer(), new GridConstraints(2, 0, 1, 1, 0, 2, 1, 6, null, null, null));
    // Preferred width of 400 with height left free.
    mainPanel.add(mySshConfigCombo, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, new Dimension(400, -1), null, null));
    JPanel setupPanel = new JPanel();
    mySshConfigProjectLevelSetupPanel = setupPanel;
    setupPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    // Spans both columns so the setup form lines up under the label and combo together.
    mainPanel.add(setupPanel, new GridConstraints(1, 0, 1, 2, 0, 3, 3, 3, null, null, null));
  }

  public JComponent $$$getRootComponent$$$() {
    return myMainPanel;
  }

  // Sets the label text, treating the first single '&' as the mnemonic marker and "&&" as a literal '&'
  private void $$$loadLabelText$$$(JLabel label, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    // Example: "Fi&le && x" gives the text "File & x", mnemonic 'l' at index 2. Only the first
    // single '&' sets the mnemonic, and "&&" emits one '&'.
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        // A trailing lone '&' is dropped and does not mark a mnemonic.
        if (i == text.length()) break;
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    label.setText(result.toString());
    if (haveMnemonic) {
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
