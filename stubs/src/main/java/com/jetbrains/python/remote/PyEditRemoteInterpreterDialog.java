// Stand-in for the Python plug-in's remote interpreter dialog: picks the connection type of a remote interpreter among the registered ones.
package com.jetbrains.python.remote;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.remote.CredentialsType;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import java.util.Collection;

public class PyEditRemoteInterpreterDialog extends DialogWrapper {
  public PyEditRemoteInterpreterDialog(Project project, Collection<Sdk> existingSdks) {
    super(project);
    setTitle("Remote Python Interpreter");
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    String[] types = CredentialsType.EP_NAME.getExtensionList().stream().map(CredentialsType::getName).toArray(String[]::new);
    return new ComboBox<>(new DefaultComboBoxModel<>(types));
  }
}
