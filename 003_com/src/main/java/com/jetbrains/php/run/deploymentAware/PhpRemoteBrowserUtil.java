package com.jetbrains.php.run.deploymentAware;

import com.jetbrains.plugins.remotesdk.CredentialsDeployable;
import com.jetbrains.plugins.webDeployment.ui.ServerBrowserDialog;

import java.awt.Component;

import org.jetbrains.annotations.NotNull;

/**
 * Browsing the host of a remote interpreter for a path.
 */
public final class PhpRemoteBrowserUtil {
  private PhpRemoteBrowserUtil() {
  }

  /**
   * Shows the browser, starting from the initial path, and gives it back once closed.
   */
  @NotNull
  public static ServerBrowserDialog showBrowseRemoteDialog(@NotNull String title,
                                                           @NotNull Component parent,
                                                           @NotNull String initialPath,
                                                           boolean foldersOnly,
                                                           @NotNull CredentialsDeployable deployable) {
    ServerBrowserDialog dialog = new ServerBrowserDialog(title, parent, initialPath, foldersOnly, deployable);
    dialog.show();
    return dialog;
  }
}
