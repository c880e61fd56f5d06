/*
 * Builds a Swing panel for a remote SDK whose SSH config sits at project level. The panel holds a
 * help-linked warning label, a link that moves the named SSH config into IDE settings and, when
 * the scope controller supports project level, a link that moves the interpreter to project level.
 * The constructor lays out the components through $$$setupUI$$$ and then replaces default texts
 * with any that the optional BundleAccessor supplies. Callers set the config name, and optionally
 * the project, before the move link is clicked. The link's action reads them at click time and
 * reports the moved config to the Listener.
 */
package com.jetbrains.plugins.remotesdk.ui;

import com.intellij.DynamicBundle;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.help.HelpManager;
import com.intellij.openapi.project.Project;
import com.intellij.remote.ui.BundleAccessor;
import com.intellij.remote.ui.SdkScopeController;
import com.intellij.ssh.config.unified.SshConfig;
import com.intellij.ssh.config.unified.SshConfigManager;
import com.intellij.ssh.ui.unified.SshUiData;
import com.intellij.ui.HyperlinkAdapter;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.labels.ActionLink;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.JBUI;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.openapi.util.text.StringUtil.notNullize;
import static com.intellij.ui.scale.JBUIScale.scale;
import static com.jetbrains.plugins.remotesdk.RemoteSdkBundle.message;

public class SshConfigProjectLevelSetupForm {

  private static final Logger LOG = Logger.getInstance(SshConfigProjectLevelSetupForm.class);

  private JPanel myMainPanel;
  private JPanel myProjectLevelSshConfigSetupPanel;
  private HyperlinkLabel mySshLevelWarningLabel;
  private ActionLink mySshMoveSshConfigLink;
  private JBLabel myMoveSshConfigLabel;
  /**
   * Filled by configureMoveInterpreterAction only when project level is supported; otherwise it
   * stays empty.
   */
  private JPanel myCustomActionPanel;

  /**
   * Not final: setProject can replace it after construction, and the move action reads whichever
   * value is current when clicked.
   */
  @Nullable
  private Project myProject;
  @NotNull
  private final Listener myListener;

  @NotNull
  private final SdkScopeController mySdkScopeController;
  @Nullable
  private final BundleAccessor myBundleAccessor;
  /**
   * Read only when the move link is clicked, to look the config up by name in SshConfigManager.
   */
  @Nullable
  private String mySshConfigName;

  public SshConfigProjectLevelSetupForm(@Nullable Project project,
                                        @Nullable BundleAccessor bundleAccessor,
                                        @NotNull Listener listener,
                                        @NotNull SdkScopeController sdkScopeController) {
    myProject = project;
    myBundleAccessor = bundleAccessor;
    myListener = listener;
    mySdkScopeController = sdkScopeController;
    // Must run before the lines below, which dereference the component fields it assigns.
    $$$setupUI$$$();
    String tooltip = message("ssh.config.will.be.visible.for.all.projects");
    mySshMoveSshConfigLink.setToolTipText(tooltip);
    myMoveSshConfigLabel.setToolTipText(tooltip);
    myProjectLevelSshConfigSetupPanel.setBorder(JBUI.Borders.emptyTop(scale(10)));
    configureSshLevelWarning();
    // Without an accessor the default texts loaded in $$$setupUI$$$ stay; with one, notNullize
    // falls back to the defaults for any key the accessor lacks.
    if (bundleAccessor != null) {
      mySshMoveSshConfigLink.setText(notNullize(bundleAccessor.messageOrNull("remote.interpreter.move.ssh.config.action.link"),
                                                message("move.label")));
      myMoveSshConfigLabel.setText(notNullize(bundleAccessor.messageOrNull("remote.interpreter.move.ssh.config.label"),
                                              message("this.config.to.IDE.settings")));
    }
    if (sdkScopeController.isProjectLevelSupported()) {
      configureMoveInterpreterAction();
    }
  }

  /**
   * Picks the warning text in priority order: a full custom message, else the generic message
   * filled with a custom entity name, else with message("remote.sdk"). Example: a null accessor
   * gives null for both lookups, so the text is the generic message naming the remote SDK.
   */
  private void configureSshLevelWarning() {
    String customLabel = myBundleAccessor == null 
                         ? null 
                         : myBundleAccessor.messageOrNull("remote.interpreter.ssh.level.incompatibility");
    String text;
    if (customLabel != null) {
      text = customLabel;
    }
    else {
      String entityName = myBundleAccessor == null
                          ? null
                          : myBundleAccessor.messageOrNull("remote.interpreter.entity.name");

      text = message("0.is.saved.in.a.href.ide.settings.a.so.it.needs.the.ssh.config.to.be.saved.there.too",
                     notNullize(entityName, message("remote.sdk")));
    }
    mySshLevelWarningLabel.setHtmlText(text);
    // Every activated link in the label opens the same help topic; the link's href is not
    // examined.
    mySshLevelWarningLabel.addHyperlinkListener(new HyperlinkAdapter() {
      @Override
      protected void hyperlinkActivated(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
          HelpManager.getInstance().invokeHelp("concepts.project.settings");
        }
      }
    });
  }

  /**
   * Built here rather than in $$$setupUI$$$ because it exists only when the scope controller
   * supports project level. Clicking it just switches the controller to project level.
   */
  private void configureMoveInterpreterAction() {
    String tooltip = message("remote.interpreter.move.interpreter.tooltip");
    ActionLink interpreterMoveLink = new ActionLink(message("remote.interpreter.move.interpreter.action.link"), new AnAction() {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        mySdkScopeController.setProjectLevel(true);
      }
    });
    interpreterMoveLink.setToolTipText(tooltip);
    myCustomActionPanel.add(interpreterMoveLink);
    JBLabel label = new JBLabel(message("remote.interpreter.move.interpreter.label"));
    label.setToolTipText(tooltip);
    myCustomActionPanel.add(label);
  }

  /**
   * Called first in $$$setupUI$$$, so the move link exists before the layout code places it.
   */
  protected void createUIComponents() {
    mySshMoveSshConfigLink = new ActionLink(message("move.label"), new AnAction() {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        SshConfigManager manager = SshConfigManager.getInstance(myProject);
        SshUiData data = manager.findCurrentDataByName(mySshConfigName);
        // Both checks state that the link is used only for an existing, project-level config with
        // this name.
        LOG.assertTrue(data != null, "SSH configuration with name " + mySshConfigName + " not found");
        LOG.assertTrue(data.getConfig().isProjectLevel(), "IDE-level SSH configuration with actions shown");
        // The listener gets the config from the returned data, not from the data that was looked
        // up.
        SshUiData movedData = manager.moveDataConfig(data);
        myListener.onConfigMoved(movedData.getConfig());
      }
    });
  }

  @NotNull
  public JPanel getMainPanel() {
    return myMainPanel;
  }

  public void setSshConfigName(@Nullable String sshConfigName) {
    mySshConfigName = sshConfigName;
  }

  public void setProject(@Nullable Project project) {
    myProject = project;
  }

  // Builds the form's component tree and layout.
  private void $$$setupUI$$$() {
    createUIComponents();
    JPanel mainPanel = new JPanel();
    myMainPanel = mainPanel;
    // Column 0 holds the setup panel; column 1 holds a spacer that takes spare horizontal space.
    mainPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    JPanel setupPanel = new JPanel();
    myProjectLevelSshConfigSetupPanel = setupPanel;
    // Rows: 0 is the warning, 1 the SSH config move link and label, 2 the custom interpreter
    // actions. They are added below out of row order.
    setupPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    mainPanel.add(setupPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
    Container movePanel = new JPanel();
    // Alignment 0 is FlowLayout.LEFT; a 1-pixel horizontal gap keeps the link and its label
    // reading as one phrase.
    movePanel.setLayout(new FlowLayout(0, 1, -1));
    setupPanel.add(movePanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null));
    JLabel moveLink = mySshMoveSshConfigLink;
    // 10 is SwingConstants.LEADING.
    moveLink.setHorizontalTextPosition(10);
    $$$loadLabelText$$$(moveLink,
                        DynamicBundle.getBundle("messages/RemoteSdk", SshConfigProjectLevelSetupForm.class).getString("move.label"));
    movePanel.add(moveLink);
    JBLabel moveLabel = new JBLabel();
    myMoveSshConfigLabel = moveLabel;
    $$$loadLabelText$$$(moveLabel,
                        DynamicBundle.getBundle("messages/RemoteSdk", SshConfigProjectLevelSetupForm.class)
                          .getString("this.config.to.IDE.settings"));
    movePanel.add(moveLabel);
    JPanel customActionPanel = new JPanel();
    myCustomActionPanel = customActionPanel;
    customActionPanel.setLayout(new FlowLayout(0, -1, -1));
    setupPanel.add(customActionPanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null));
    Container warningPanel = new JPanel();
    warningPanel.setLayout(new FlowLayout(0, -1, -1));
    setupPanel.add(warningPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
    HyperlinkLabel warningLabel = new HyperlinkLabel();
    mySshLevelWarningLabel = warningLabel;
    // The real HTML text is set later by configureSshLevelWarning.
    warningLabel.setText("");
    warningPanel.add(warningLabel);
    mainPanel.add(new Spacer(), new GridConstraints(0, 1, 1, 1, 0, 1, 6, 1, null, null, null));
  }

  public JComponent $$$getRootComponent$$$() {
    return myMainPanel;
  }

  // Sets the label text; the first '&' not followed by another '&' marks the mnemonic character.
  private void $$$loadLabelText$$$(JLabel label, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) {
          break;
        }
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

  /**
   * Receives the config returned by SshConfigManager after a move triggered from this form.
   */
  public interface Listener {

    void onConfigMoved(@NotNull SshConfig config);
  }
}
