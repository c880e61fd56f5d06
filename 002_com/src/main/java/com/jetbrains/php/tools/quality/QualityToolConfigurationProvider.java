/*
 * Declares how a quality tool's configurations are named, loaded from XML elements, edited in a
 * form and created, either as new instances or for a given interpreter. fillSettingsByDefaultValue
 * seeds a configuration from the local one.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.NullableFunction;
import com.jetbrains.php.config.interpreters.PhpInterpreter;

import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class QualityToolConfigurationProvider<C extends QualityToolConfiguration> {
  public abstract String getConfigurationName(@Nullable String interpreterName);

  public abstract boolean canLoad(@NotNull String tagName);

  @Nullable
  public abstract C load(@NotNull Element element);

  @Nullable
  public abstract QualityToolConfigurableForm createConfigurationForm(@NotNull Project project, @NotNull C configuration);

  public abstract C createNewInstance(@Nullable Project project, @NotNull List<C> alreadyConfigured);

  protected void fillSettingsByDefaultValue(@NotNull C settings,
                                            @NotNull C localConfiguration,
                                            @NotNull NullableFunction<String, String> preparePath) {
    // The local tool path passes through preparePath; a null or empty result leaves the target's
    // path unchanged, e.g. an unmapped local path.
    final String toolPath = preparePath.fun(localConfiguration.getToolPath());
    if (StringUtil.isNotEmpty(toolPath)) {
      settings.setToolPath(toolPath);
    }
    // The timeout is copied unconditionally, unlike the tool path.
    settings.setTimeout(localConfiguration.getTimeout());
  }

  public abstract C createConfigurationByInterpreter(@NotNull PhpInterpreter interpreter);
}
