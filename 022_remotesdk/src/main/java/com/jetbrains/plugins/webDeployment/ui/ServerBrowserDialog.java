/*
 * Asks the user for a path on the host of the given deployable through a plain text input dialog,
 * prefilled with the initial path, and keeps the answer. Call show first; isOK and getPath then
 * report the result. Before show, or after a cancel, both report that nothing was chosen.
 */
package com.jetbrains.plugins.webDeployment.ui;

import com.jetbrains.plugins.remotesdk.CredentialsDeployable;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.jetbrains.annotations.Nullable;

/**
 * Asks for a path on the host that the deployable reaches, starting from the given one.
 */
public class ServerBrowserDialog {
  private final String myTitle;
  private final Component myParent;
  private final String myInitialPath;
  private final boolean myFoldersOnly;
  private final CredentialsDeployable myDeployable;
  private @Nullable String myPath;

  public ServerBrowserDialog(String title, Component parent, String initialPath, boolean foldersOnly, CredentialsDeployable deployable) {
    myTitle = title;
    myParent = parent;
    myInitialPath = initialPath;
    myFoldersOnly = foldersOnly;
    myDeployable = deployable;
  }

  public void show() {
    String host = myDeployable.getCredentials().getHost();
    // foldersOnly changes only the prompt wording: the answer is not checked to be a folder, or
    // even to exist.
    Object answer = JOptionPane.showInputDialog(myParent, (myFoldersOnly ? "Folder on " : "Path on ") + host, myTitle,
                                                JOptionPane.PLAIN_MESSAGE, null, null, myInitialPath);
    // Cancelling or closing the dialog yields null, which makes isOK false. An empty answer is not
    // null, so it counts as OK and becomes an empty RemotePath.
    myPath = answer == null ? null : answer.toString();
  }

  public boolean isOK() {
    return myPath != null;
  }

  public @Nullable WebServerConfig.RemotePath getPath() {
    return myPath == null ? null : new WebServerConfig.RemotePath(myPath);
  }
}
