/*
 * Project-level PHP_CodeSniffer settings, registered as a persistent component stored in the
 * workspace file and fetched through the project's service manager. The inspection ID, tool name
 * and configuration manager it supplies plug it into the shared quality-tool project configuration
 * base.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.jetbrains.php.tools.quality.QualityToolProjectConfiguration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(name = "PHPCodeSnifferProjectConfiguration", storages = @Storage("$WORKSPACE_FILE$"))
public class PhpCSProjectConfiguration extends QualityToolProjectConfiguration<PhpCSConfiguration> implements PersistentStateComponent<PhpCSProjectConfiguration> {

  public static PhpCSProjectConfiguration getInstance(Project project) {
    return ServiceManager.getService(project, PhpCSProjectConfiguration.class);
  }

  @Override
  protected String getInspectionId() {
    return new PhpCSValidationInspection().getID();
  }

  @Nullable
  @Override
  public PhpCSProjectConfiguration getState() {
    // Returning the instance itself makes the platform serialize this object's own fields, and
    // loadState copies a deserialized instance's bean properties back onto this one.
    return this;
  }

  @Override
  public void loadState(@NotNull PhpCSProjectConfiguration state) {
    XmlSerializerUtil.copyBean(state, this);
  }

  @NotNull
  @Override
  protected String getQualityToolName() {
    return "PHP_CodeSniffer";
  }

  @NotNull
  @Override
  protected PhpCSConfigurationManager getConfigurationManager(@NotNull Project project) {
    return PhpCSConfigurationManager.getInstance(project);
  }

}
