package com.jetbrains.django.model;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.django.facet.DjangoWizardSettingsHolder;
import com.jetbrains.python.sdk.PySdkUtil;
import com.jetbrains.python.sdk.PythonSdkUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.function.Consumer;

/**
 * Makes a Django project in a directory with the interpreter's Django (django-admin startproject), and points
 * its settings at the chosen templates folder.
 */
public final class DjangoProjectCreatorAndConfigurator {
  private static final int TIMEOUT_MS = 60000;

  private DjangoProjectCreatorAndConfigurator() {
  }

  /**
   * Runs startproject with the interpreter (the module's where none is given); a synchronizer callback is then
   * asked to bring the files made on a remote interpreter's machine here.
   */
  public static void createProject(VirtualFile baseDir, Sdk sdk, DjangoWizardSettingsHolder settings, Module module,
                                   Consumer<Consumer<Boolean>> syncCallback) throws ExecutionException {
    Sdk interpreter = sdk != null ? sdk : PythonSdkUtil.findPythonSdk(module);
    if (interpreter == null) throw new ExecutionException("No Python interpreter to run django-admin with");
    GeneralCommandLine commandLine =
      new GeneralCommandLine(interpreter.getHomePath(), "-m", "django", "startproject", settings.getProjectName(), baseDir.getPath());
    ProcessOutput output = PySdkUtil.getProcessOutput(commandLine, baseDir.getPath(), Collections.emptyMap(), TIMEOUT_MS);
    if (output.getExitCode() != 0) throw new ExecutionException(output.getStderr().trim());
    // Files are read from disk each time here, so nothing needs refreshing once they are synchronized.
    if (syncCallback != null) {
      syncCallback.accept(success -> {
        if (!Boolean.TRUE.equals(success) || settings.getTemplatesFolder() == null) return;
        try {
          configureTemplatesFolder(baseDir, settings);
        }
        catch (ExecutionException e) {
          Logger.getInstance(DjangoProjectCreatorAndConfigurator.class).warn(e);
        }
      });
    }
    else if (settings.getTemplatesFolder() != null) configureTemplatesFolder(baseDir, settings);
  }

  /**
   * Makes the templates folder and lists it in the TEMPLATES DIRS of the project's settings.py.
   */
  private static void configureTemplatesFolder(VirtualFile baseDir, DjangoWizardSettingsHolder settings) throws ExecutionException {
    try {
      Files.createDirectories(baseDir.toNioPath().resolve(settings.getTemplatesFolder()));
      Path settingsPy = baseDir.toNioPath().resolve(settings.getProjectName()).resolve("settings.py");
      if (!Files.isRegularFile(settingsPy)) return;
      String text = Files.readString(settingsPy);
      Files.writeString(settingsPy, text.replace("'DIRS': [],", "'DIRS': [BASE_DIR / '" + settings.getTemplatesFolder() + "'],"));
    }
    catch (IOException e) {
      throw new ExecutionException("Can't set up the templates folder: " + e.getMessage(), e);
    }
  }
}
