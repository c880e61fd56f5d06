package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.util.PathMappingSettings.PathMapping;
import com.jetbrains.php.config.interpreters.PhpSdkHelpersManager;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.php.run.PhpExecutionUtil;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helper scripts of an interpreter reached over SSH: copied to a folder in the remote user's home.
 */
public class PhpRemoteSshHelpersManager extends PhpSdkHelpersManager {
  /**
   * The folder the helpers are copied to, relative to the remote user's home.
   */
  public static final String REMOTE_HELPERS_DIR = ".php_helpers";
  private final PhpRemoteSdkAdditionalData myData;

  public PhpRemoteSshHelpersManager(@NotNull PhpRemoteSdkAdditionalData data) {
    myData = data;
  }

  @Override
  protected @Nullable String getHelperScript(@NotNull String scriptName) {
    return REMOTE_HELPERS_DIR + "/" + scriptName;
  }

  /**
   * Copies each helper script bundled with the PHP support to the remote folder; with none bundled, connects to nothing.
   */
  @Override
  public void update(@NotNull Project project, @Nullable JComponent parent) throws ExecutionException, InterruptedException {
    URL helpers = PhpExecutionUtil.class.getResource(PhpExecutionUtil.HELPERS_PATH);
    File[] scripts = helpers != null && "file".equals(helpers.getProtocol()) ? new File(URI.create(helpers.toExternalForm())).listFiles(File::isFile) : null;
    if (scripts == null || scripts.length == 0) return;
    List<PathMapping> mappings = new ArrayList<>();
    for (File script : scripts) {
      mappings.add(new PathMapping(script.getPath(), REMOTE_HELPERS_DIR + "/" + script.getName()));
    }
    new PhpRemoteTransfer(project, parent, myData.getRemoteSdkCredentials(project, false)).uploadToRemote(mappings);
  }
}
