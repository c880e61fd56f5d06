package com.jetbrains.appengine.util;

import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.appengine.facet.AppEngineWizardSettingsHolder;
import com.jetbrains.appengine.facet.AppEngineWizardSettingsPanel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * Starts an App Engine application from the SDK's new project template, with the chosen application id.
 */
public final class AppEngineProjectCreator {
  private AppEngineProjectCreator() {
  }

  /**
   * Copies the files of the SDK's new_project_template into the directory; app.yaml gets the application id.
   */
  public static void createProject(VirtualFile baseDir, AppEngineWizardSettingsHolder settings) throws IOException {
    Path template = Path.of(settings.getAppEngineSdkFolder(), AppEngineWizardSettingsPanel.NEW_PROJECT_TEMPLATE);
    try (Stream<Path> files = Files.list(template)) {
      for (Path file : files.toList()) {
        String text = Files.readString(file);
        if (file.getFileName().toString().equals("app.yaml")) {
          text = text.replaceFirst("(?m)^application:.*$", "application: " + settings.getApplicationId());
        }
        Files.writeString(baseDir.toNioPath().resolve(file.getFileName()), text);
      }
    }
  }
}
