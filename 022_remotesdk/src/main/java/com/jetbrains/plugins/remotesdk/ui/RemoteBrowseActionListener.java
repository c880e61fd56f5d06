/*
 * Lets a text field be filled by browsing a remote server: a Swing listener or a static helper
 * starts an asynchronous credentials producer. The connection is tested with those credentials,
 * and only then is a server browser dialog shown on the UI thread. A path picked there replaces
 * the field's text. Three overloads attach the listener to a text field with a browse button, a
 * combo box with a browse button, or a plain field with a separate button; `withFoldersOnly`
 * narrows the dialog to folders.
 */
package com.jetbrains.plugins.remotesdk.ui;

import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.remote.RemoteCredentials;
import com.intellij.ui.ComboboxWithBrowseButton;
import com.intellij.util.AsyncProducer;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.plugins.remotesdk.RemoteSdkUtil;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;
import com.jetbrains.plugins.webDeployment.ui.ServerBrowserDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Holds the target field, dialog title and credentials source for one browse button, so every
 * click reruns the whole produce, test and browse sequence.
 */
public class RemoteBrowseActionListener implements ActionListener {

  private final JTextField myPathField;
  private final String myTitle;
  private final AsyncProducer<? extends RemoteCredentials> mySdkDataProducer;
  /**
   * Read on each click rather than at construction, so calling `withFoldersOnly` after the
   * listener is registered still affects later dialogs.
   */
  private boolean myFoldersOnly = false;

  public RemoteBrowseActionListener(JTextField pathField, String title, AsyncProducer<? extends RemoteCredentials> sdkDataProducer) {
    myPathField = pathField;
    myTitle = title;
    mySdkDataProducer = sdkDataProducer;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    showBrowseDialog(myPathField, myTitle, myFoldersOnly, mySdkDataProducer);
  }

  public static void showBrowseDialog(@NotNull final JTextField pathField,
                                      @Nls @NotNull final String title,
                                      final boolean foldersOnly,
                                      @NotNull final AsyncProducer<? extends RemoteCredentials> sdkDataProducer) {
    // The producer may deliver credentials on a background thread, so the dialog step is wrapped
    // in `invokeLaterIfNeeded` to reach the UI thread.
    sdkDataProducer.produce(data -> {
      boolean testConnection = RemoteSdkUtil.testConnection(pathField, data, false);
      // If the connection test fails, no dialog opens and the field keeps its text.
      if (testConnection) {
        UIUtil.invokeLaterIfNeeded(() -> {
          final ServerBrowserDialog d = RemoteSdkUtil.showBrowseRemoteDialog(title, pathField, foldersOnly, RemoteSdkUtil.createDeployable(data));
          // A cancelled dialog, or an OK without a selected path, leaves the field unchanged.
          if (d.isOK()) {
            WebServerConfig.RemotePath path = d.getPath();
            if (path != null) pathField.setText(path.path);
          }
        });
      }
    });
  }

  /**
   * Returns the same listener so it can be chained onto construction before it is registered.
   */
  public RemoteBrowseActionListener withFoldersOnly(boolean foldersOnly) {
    myFoldersOnly = foldersOnly;
    return this;
  }

  public static void addShowBrowseRemoteDialogAction(final TextFieldWithBrowseButton pathField,
                                                     final String title,
                                                     final AsyncProducer<? extends RemoteCredentials> producer) {
    pathField.addActionListener(new RemoteBrowseActionListener(pathField.getTextField(), title, producer));
  }

  public static void addShowBrowseRemoteDialogAction(final ComboboxWithBrowseButton pathField,
                                                     final String title,
                                                     final AsyncProducer<? extends RemoteCredentials> producer) {
    // Only an editable combo whose editor component is a `JTextField` gets a listener; any other
    // editor component leaves the button without a browse action.
    Component component = pathField.getComboBox().getEditor().getEditorComponent();
    if (component instanceof JTextField) {
      pathField.addActionListener(new RemoteBrowseActionListener((JTextField)component, title, producer));
    }
  }

  public static void addShowBrowseRemoteDialogAction(final JTextField pathField,
                                                     final JButton button,
                                                     final String title,
                                                     final AsyncProducer<? extends RemoteCredentials> producer) {
    button.addActionListener(new RemoteBrowseActionListener(pathField, title, producer));
  }
}
