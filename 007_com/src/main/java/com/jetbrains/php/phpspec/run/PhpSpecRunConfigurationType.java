/*
 * Registers PhpSpec as a run configuration type, supplying its name, description, icon, id and
 * help topic from bundle keys and constants. It exposes a single factory that creates
 * PhpSpecRunConfiguration templates, and is DumbAware so it stays usable while indexes are being
 * built.
 */
package com.jetbrains.php.phpspec.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.phpspec.PhpSpecBundle;
import com.jetbrains.php.run.PhpRunConfigurationFactoryBase;

import icons.PhpspecIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class PhpSpecRunConfigurationType implements ConfigurationType, DumbAware {
  public static PhpSpecRunConfigurationType getInstance() {
    // Looks up the instance the platform registered instead of constructing one, so callers share
    // that object.
    return ConfigurationTypeUtil.findConfigurationType(PhpSpecRunConfigurationType.class);
  }

  /**
   * Held in a field so every call to getConfigurationFactories hands out this same factory object.
   */
  private final ConfigurationFactory myFactory = new PhpRunConfigurationFactoryBase(this, "PHPSpec") {
    @Override
    @NotNull
    public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
      // Template configurations start with an empty name.
      return new PhpSpecRunConfiguration(project, this, "");
    }
  };

  @Override
  @NotNull
  public String getDisplayName() {
    return PhpSpecBundle.message("php.phpspec.run.display.name");
  }

  @Override
  public String getConfigurationTypeDescription() {
    return PhpSpecBundle.message("php.phpspec.run.description");
  }

  @Override
  public Icon getIcon() {
    return PhpspecIcons.Phpspec;
  }

  @Override
  @NotNull
  public String getId() {
    return "PhpSpecConfigurationType";
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    // A fresh array each call, so callers cannot alter the stored factory list.
    return new ConfigurationFactory[]{myFactory};
  }

  @Override
  public String getHelpTopic() {
    return "reference.dialogs.rundebug.PhpSpecConfigurationType";
  }
}
