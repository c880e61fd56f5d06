/*
 * Supplies PHP helper script paths for an interpreter that runs inside a WSL distribution,
 * translating the bundled script's host path into the distribution's own path instead of copying
 * it. getInstance resolves the distribution from the SDK data through PhpWslUtils, and every later
 * lookup uses that one distribution.
 */
package com.jetbrains.php.remote.wsl;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.interpreters.PhpSdkHelpersManager;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.php.run.PhpExecutionUtil;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpWslHelpersManager extends PhpSdkHelpersManager {
  private final WSLDistribution myDistribution;

  public static PhpWslHelpersManager getInstance(final PhpRemoteSdkAdditionalData data) {
    return new PhpWslHelpersManager(PhpWslUtils.getWslDistribution(data));
  }

  public PhpWslHelpersManager(WSLDistribution distribution) {
    myDistribution = distribution;
  }

  @Override
  protected @Nullable String getHelperScript(@NotNull String scriptName) throws ExecutionException {
    // The host file path of the helper is converted by the distribution; the result may be null,
    // as this method's annotation allows.
    return myDistribution.getWslPath(PhpExecutionUtil.getHelperScriptFile(scriptName).getPath());
  }

  @Override
  public void update(@NotNull Project project, @Nullable JComponent parent) {
    // helpers are used in place through their WSL path, nothing to update
  }
}
