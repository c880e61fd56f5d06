/*
 * Edits only the php path of existing remote interpreter data. A label above the text field shows
 * the interpreter name and the connection type's name, and the field starts with the current path.
 * apply writes the trimmed field text back into the same data object, so edits reach the data only
 * when apply is called.
 */
package com.jetbrains.php.remote.interpreter.ui;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.interpreters.PhpInterpreterComponent;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * The editor of a remote interpreter: its connection, and the path of its php executable on the remote machine.
 */
public class PhpRemoteInterpreterComponent extends PhpInterpreterComponent {
  private final PhpRemoteSdkAdditionalData myData;
  private final JTextField myInterpreterPath;
  private final JPanel myPanel = new JPanel(new BorderLayout());

  public PhpRemoteInterpreterComponent(@NotNull Project project, @NotNull PhpRemoteSdkAdditionalData data, @NotNull String interpreterName) {
    myData = data;
    myInterpreterPath = new JTextField(data.getInterpreterPath());
    myPanel.add(new JLabel(interpreterName + ": " + data.getRemoteConnectionType().getName()), BorderLayout.NORTH);
    myPanel.add(myInterpreterPath, BorderLayout.CENTER);
  }

  @Override
  public @NotNull JComponent getComponent() {
    return myPanel;
  }

  @Override
  public void apply() {
    // The data object belongs to the caller and is changed in place. An empty field stores an
    // empty path, which validate then reports.
    myData.setInterpreterPath(myInterpreterPath.getText().trim());
  }
}
