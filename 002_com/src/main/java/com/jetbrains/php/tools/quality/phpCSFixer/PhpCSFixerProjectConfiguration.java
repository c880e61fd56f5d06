/*
 * Project service holding which PHP CS Fixer setup the project uses, saved in the workspace file
 * as "PhpCSFixerProjectConfiguration". The object is its own saved state: getState returns this,
 * and loadState copies the loaded bean's properties onto it. The generic base gets the inspection
 * id, the tool name and the setup manager from this class.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.jetbrains.php.tools.quality.QualityToolProjectConfiguration;

import org.jetbrains.annotations.NotNull;

/**
 * The PHP CS Fixer setup a project uses, kept in its workspace.
 */
@State(name = "PhpCSFixerProjectConfiguration", storages = @Storage("$WORKSPACE_FILE$"))
public class PhpCSFixerProjectConfiguration extends QualityToolProjectConfiguration<PhpCSFixerConfiguration>
  implements PersistentStateComponent<PhpCSFixerProjectConfiguration> {

  public static PhpCSFixerProjectConfiguration getInstance(Project project) {
    return project.getService(PhpCSFixerProjectConfiguration.class);
  }

  @Override
  public PhpCSFixerProjectConfiguration getState() {
    return this;
  }

  @Override
  public void loadState(@NotNull PhpCSFixerProjectConfiguration state) {
    XmlSerializerUtil.copyBean(state, this);
  }

  @Override
  protected String getInspectionId() {
    // A new inspection instance is created only to read its id.
    return new PhpCSFixerValidationInspection().getID();
  }

  @NotNull
  @Override
  protected String getQualityToolName() {
    return PhpCSFixerConfigurationBaseManager.PHP_CS_FIXER;
  }

  @NotNull
  @Override
  protected PhpCSFixerConfigurationManager getConfigurationManager(@NotNull Project project) {
    return PhpCSFixerConfigurationManager.getInstance(project);
  }
}
