/*
 * Connects WSL credentials to the PHP settings layer: the class is both the WSL credentials
 * contribution and its own PHP-language contribution, so getLanguageContribution hands back this
 * same object. The suggested interpreter name and the connection name both come from getName,
 * which reads the presentable name of the holder's distribution.
 */
package com.intellij.wsl.remote.php;

import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.openapi.project.Project;
import com.intellij.wsl.WSLCredentialsContribution;
import com.intellij.wsl.WSLCredentialsHolder;
import com.jetbrains.php.config.phpInfo.PhpInfo;
import com.jetbrains.php.settingsSummary.util.PhpCredentialsContribution;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WslCredentialsPhpContribution extends WSLCredentialsContribution<PhpCredentialsContribution>
  implements PhpCredentialsContribution<WSLCredentialsHolder> {

  /**
   * The PhpInfo argument is ignored, so the suggested name is always the same as the connection's
   * presentable name.
   */
  @Override
  public String suggestName(WSLCredentialsHolder credentials, @Nullable PhpInfo info) {
    return getName(credentials);
  }

  @Override
  public void collectSettings(WSLCredentialsHolder credentials, StringBuilder output) {
  }

  @Override
  public String validate(@Nullable Project project, WSLCredentialsHolder credentials) {
    return null;
  }

  @Override
  public String getConnectionPresentableName(WSLCredentialsHolder credentials) {
    return getName(credentials);
  }

  @NotNull
  private static String getName(WSLCredentialsHolder credentials) {
    WSLDistribution distribution = credentials.getDistribution();
    String name;
    // A holder with no distribution yields an empty name instead of null, which keeps the @NotNull
    // contract of this method.
    if (distribution == null) {
      name = "";
    }
    else {
      name = distribution.getPresentableName();
    }
    return name;
  }

  @Override
  public Class<PhpCredentialsContribution> getLanguageContributionClass() {
    return PhpCredentialsContribution.class;
  }

  @Override
  public PhpCredentialsContribution getLanguageContribution() {
    return this;
  }
}
