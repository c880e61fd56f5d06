/*
 * Service that pairs a project-level store with an application-level store of PHP Mess Detector
 * setups, and puts them in the inherited myProjectManager and myApplicationManager fields. Both
 * nested stores save under the component name "MessDetector" in php.xml.
 */
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolConfigurationManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Combines project-level and application-level PHP Mess Detector setups.
 */
public class MessDetectorConfigurationManager extends QualityToolConfigurationManager<MessDetectorConfiguration> {
  public MessDetectorConfigurationManager(@Nullable Project project) {
    super(project);
    // Without a project, only the application store is looked up; myProjectManager keeps whatever
    // the base constructor left in it.
    if (project != null) {
      myProjectManager = ServiceManager.getService(project, MessDetectorProjectConfigurationManager.class);
    }
    myApplicationManager = ServiceManager.getService(MessDetectorAppConfigurationManager.class);
  }

  public static MessDetectorConfigurationManager getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, MessDetectorConfigurationManager.class);
  }

  @State(name = "MessDetector", storages = @Storage("php.xml"))
  static class MessDetectorProjectConfigurationManager extends MessDetectorConfigurationBaseManager {
  }

  @State(name = "MessDetector", storages = @Storage("php.xml"))
  static class MessDetectorAppConfigurationManager extends MessDetectorConfigurationBaseManager {
  }
}
