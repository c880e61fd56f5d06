package com.jetbrains.appengine.util;

import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.appengine.facet.AppEngineWizardSettingsHolder;
import com.jetbrains.appengine.facet.AppEngineWizardSettingsPanel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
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
    try (Stream<Path> files = Files.walk(template)) {
      for (Path file : files.toList()) {
        Path relative = template.relativize(file);
        Path dest = baseDir.toNioPath().resolve(relative.toString());
        if (Files.isDirectory(file)) {
          Files.createDirectories(dest);
        }
        else if (relative.toString().equals("app.yaml")) {
          String text = Files.readString(file);
          text = text.replaceFirst("(?m)^application:.*$", "application: " + settings.getApplicationId());
          Files.writeString(dest, text);
        }
        else {
          Files.copy(file, dest, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }
}
