/*
 * Collects SSH connection fields and a php path in a two-column form of labels and inputs.
 * doValidate checks the fields before OK is accepted, and on OK the trimmed text becomes
 * password-authenticated SSH credentials and remote interpreter data. getSdk wraps that data in a
 * minimal Sdk. getSdk needs doOKAction to have run first, because myData stays null until then.
 */
package com.jetbrains.php.remote.interpreter.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.remote.AuthType;
import com.intellij.remote.RemoteCredentialsHolder;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.plugins.remotesdk.SshCredentialsType;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * Asks for a remote interpreter reached over SSH: the host, port, user and password, and the path of php there.
 */
public class PhpCreateRemoteInterpreterDialog extends DialogWrapper {
  private final JTextField myHost = new JTextField();
  /**
   * A fresh dialog starts with port 22 and php at /usr/bin/php.
   */
  private final JTextField myPort = new JTextField("22");
  private final JTextField myUser = new JTextField();
  private final JPasswordField myPassword = new JPasswordField();
  private final JTextField myInterpreterPath = new JTextField("/usr/bin/php");
  private PhpRemoteSdkAdditionalData myData;

  public PhpCreateRemoteInterpreterDialog(@NotNull Project project) {
    super(project);
    setTitle("Remote PHP Interpreter");
    // init builds the UI through createCenterPanel, so the fields must already exist; field
    // initializers run before the constructor body, which guarantees that.
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    // With 0 rows and 2 columns, the GridLayout adds one row for each label-and-input pair, in the
    // order listed below.
    JPanel panel = new JPanel(new GridLayout(0, 2));
    for (Object[] row : new Object[][]{{"Host:", myHost}, {"Port:", myPort}, {"User name:", myUser}, {"Password:", myPassword},
      {"PHP executable:", myInterpreterPath}}) {
      panel.add(new JLabel((String)row[0]));
      panel.add((JComponent)row[1]);
    }
    return panel;
  }

  @Override
  protected ValidationInfo doValidate() {
    // Checks run in this order, and the first failure is shown at its own field. The user name and
    // password are not checked, so both may be empty.
    if (myHost.getText().isBlank()) return new ValidationInfo("The host is not set", myHost);
    // Only digits are accepted after trimming: for example, " 2222 " passes, while "22a" and ""
    // fail.
    if (!myPort.getText().trim().matches("\\d+")) return new ValidationInfo("The port is not a number", myPort);
    if (myInterpreterPath.getText().isBlank()) return new ValidationInfo("The PHP executable is not set", myInterpreterPath);
    return null;
  }

  @Override
  protected void doOKAction() {
    // This runs only after doValidate has passed. Host, port, user and path get the same trimming
    // as in validation, but the password is stored exactly as typed.
    RemoteCredentialsHolder credentials = new RemoteCredentialsHolder();
    credentials.setHost(myHost.getText().trim());
    credentials.setLiteralPort(myPort.getText().trim());
    credentials.setUserName(myUser.getText().trim());
    credentials.setAuthType(AuthType.PASSWORD);
    credentials.setPassword(new String(myPassword.getPassword()));
    myData = new PhpRemoteSdkAdditionalData(myInterpreterPath.getText().trim(), SshCredentialsType.getInstance(), credentials);
    super.doOKAction();
  }

  /**
   * The interpreter entered, once the dialog was closed with OK; its home path is its SDK id.
   */
  @NotNull
  public Sdk getSdk() {
    // The data is copied into a local so the returned Sdk keeps the value it had when getSdk was
    // called.
    PhpRemoteSdkAdditionalData data = myData;
    return new Sdk() {
      @Override
      public String getHomePath() {
        return data.getSdkId();
      }

      @Override
      public SdkAdditionalData getSdkAdditionalData() {
        return data;
      }
    };
  }
}
