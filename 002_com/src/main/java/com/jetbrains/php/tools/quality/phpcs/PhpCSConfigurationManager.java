/*
 * Combines project-level and application-level PHP_CodeSniffer configuration storage for one
 * project, and defines the constants the configuration class relies on. The constructor picks up
 * both storage services, and the default list is read from the default project's project-level
 * service.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.jetbrains.php.tools.quality.QualityToolConfigurationManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSConfigurationManager extends QualityToolConfigurationManager<PhpCSConfiguration> {
  public static final int DEFAULT_MAX_MESSAGES_PER_FILE = 50;
  public static final String CUSTOM_CODING_STANDARD = "Custom";
  /**
   * Joins standard names in the stored string, as in "PSR1;PSR2"; Custom is never stored and is
   * added back on read.
   */
  public static final String STANDARDS_SEPARATOR = ";";

  public PhpCSConfigurationManager(@Nullable final Project project) {
    super(project);
    // With a null project only the application-level manager is assigned here, and the
    // project-level one is left unset.
    if (project != null) {
      myProjectManager = ServiceManager.getService(project, PhpCSProjectConfigurationManager.class);
    }
    myApplicationManager = ServiceManager.getService(PhpCSAppConfigurationManager.class);
  }

  @NotNull
  @Override
  protected List<PhpCSConfiguration> getDefaultProjectSettings() {
    // Reads the list held by the project-level service of the IDE's default project, not by this
    // manager's own project.
    final PhpCSProjectConfigurationManager defaultManager =
      ServiceManager.getService(ProjectManager.getInstance().getDefaultProject(), PhpCSProjectConfigurationManager.class);
    return defaultManager.getSettings();
  }

  public static PhpCSConfigurationManager getInstance(@NotNull final Project project) {
    return ServiceManager.getService(project, PhpCSConfigurationManager.class);
  }

  @State(
    name = "PhpCodeSniffer",
    storages = {@Storage(value = "php.xml")}
  )
  static class PhpCSProjectConfigurationManager extends PhpCSConfigurationBaseManager {
  }

  @State(
    name = "PhpCodeSniffer",
    storages = {@Storage(value = "php.xml")}
  )
  static class PhpCSAppConfigurationManager extends PhpCSConfigurationBaseManager {
  }
}
