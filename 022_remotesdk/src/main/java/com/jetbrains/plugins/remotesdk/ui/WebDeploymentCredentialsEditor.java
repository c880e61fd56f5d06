/*
 * Edits credentials that point at a deployment server, picked in a combo box filled from the
 * project's deployment servers. onSelected refills the combo, from the constructor and whenever
 * the editor is chosen; init selects the holder's server by id, and saveCredentials writes back
 * both the id and the name of the choice. validate only demands a choice, while validateFinal
 * connects.
 */
package com.jetbrains.plugins.remotesdk.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.remote.WebDeploymentCredentialsHolder;
import com.intellij.remote.ext.CredentialsEditor;
import com.intellij.remote.ui.RemoteSdkEditorForm;
import com.jetbrains.plugins.remotesdk.RemoteSdkBundle;
import com.jetbrains.plugins.webDeployment.config.GroupedServersConfigManager;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import java.awt.BorderLayout;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Editor for credentials that name a deployment server, chosen among the project's servers.
 */
public class WebDeploymentCredentialsEditor implements CredentialsEditor<WebDeploymentCredentialsHolder> {
  private final Project myProject;
  private final JPanel myPanel = new JPanel(new BorderLayout());
  private final JComboBox<WebServerConfig> myServerCombo = new JComboBox<>();

  public WebDeploymentCredentialsEditor(Project project, RemoteSdkEditorForm parentForm) {
    myProject = project;
    // Shows each server by its name instead of the object's toString; other values, such as null
    // for no choice, pass through unchanged.
    myServerCombo.setRenderer(new DefaultListCellRenderer() {
      @Override
      public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focused) {
        Object shown = value instanceof WebServerConfig ? ((WebServerConfig)value).getName() : value;
        return super.getListCellRendererComponent(list, shown, index, selected, focused);
      }
    });
    myPanel.add(new JLabel(RemoteSdkBundle.message("deployment.configuration.label")), BorderLayout.WEST);
    myPanel.add(myServerCombo, BorderLayout.CENTER);
    // Fills the list at once so init can select from it.
    onSelected();
  }

  @Override
  public String getName() {
    return RemoteSdkBundle.message("deployment.configuration");
  }

  @Override
  public JPanel getMainPanel() {
    return myPanel;
  }

  /**
   * Reloads the servers, keeping the chosen one where it still exists.
   */
  @Override
  public void onSelected() {
    WebServerConfig selected = (WebServerConfig)myServerCombo.getSelectedItem();
    // After this, adding the first server selects it, so without a match the first server ends up
    // chosen.
    myServerCombo.removeAllItems();
    for (WebServerConfig server : GroupedServersConfigManager.getInstance(myProject).getServers()) {
      myServerCombo.addItem(server);
      // Compared by id rather than by object, so the choice survives even when the manager returns
      // a new object for the same server.
      if (selected != null && server.getId().equals(selected.getId())) myServerCombo.setSelectedItem(server);
    }
  }

  @Override
  public ValidationInfo validate() {
    return myServerCombo.getSelectedItem() == null
           ? new ValidationInfo(RemoteSdkBundle.message("no.deployment.server.is.selected"), myServerCombo)
           : null;
  }

  @Override
  public String validateFinal(Supplier<? extends RemoteSdkAdditionalData<?>> supplier, Consumer<String> helpersPathUpdateCallback) {
    return CreateRemoteSdkUIUtil.validateUsingRemoteSdkCredentials(myProject, supplier, helpersPathUpdateCallback);
  }

  @Override
  public void saveCredentials(WebDeploymentCredentialsHolder credentials) {
    WebServerConfig server = (WebServerConfig)myServerCombo.getSelectedItem();
    // With nothing chosen, both id and name are cleared.
    credentials.setWebServerConfigId(server != null ? server.getId() : null);
    credentials.setWebServerConfigName(server != null ? server.getName() : null);
  }

  @Override
  public void init(WebDeploymentCredentialsHolder credentials) {
    // When findServer finds nothing, null clears the selection and validate then reports that no
    // server is chosen.
    myServerCombo.setSelectedItem(GroupedServersConfigManager.getInstance(myProject).findServer(credentials.getWebServerConfigId()));
  }
}
