/*
 * Merges quality tool configurations from an application-level store and an optional project-level
 * store. Without a project store, reads and writes go straight to the application store; with one,
 * the local configuration comes from the project store and saved entries are split by
 * isProjectLevel. Remote interpreters map to configurations whose id equals the interpreter id,
 * and missing ones are created through the provider. Interpreter updates trigger a write-back of
 * the merged list. Subclasses assign both stores; every path reads myApplicationManager.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersStateListener;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class QualityToolConfigurationManager<C extends QualityToolConfiguration> implements PhpInterpretersStateListener {
  @Nullable protected final Project myProject;
  public final static String LOCAL = "Local";
  protected QualityToolConfigurationBaseManager<C> myProjectManager;
  protected QualityToolConfigurationBaseManager<C> myApplicationManager;

  protected QualityToolConfigurationManager(@Nullable Project project) {
    myProject = project;
  }

  public List<C> getAllSettings() {
    if (myProjectManager == null) {
      return myApplicationManager.initLocalAndGetSettings();
    }
    else {
      // The application store's local entry is dropped so only the project's local one appears,
      // and the result is a new list.
      List<C> settings = new ArrayList<>(myApplicationManager.getSettings());
      settings.removeIf(QualityToolConfiguration::isLocal);
      return new ArrayList<>(ContainerUtil.concat(settings, myProjectManager.initLocalAndGetSettings()));
    }
  }

  public void setSettings(@NotNull List<C> settings) {
    if (myProjectManager == null) {
      myApplicationManager.setSettings(settings);
    }
    else {
      List<C> applicationLevel = new ArrayList<>();
      List<C> projectLevel = new ArrayList<>();
      for (C config : settings) {
        if (config.isProjectLevel()) {
          projectLevel.add(config);
        }
        else {
          applicationLevel.add(config);
        }
      }
      // The list being saved lacks the application-level local entry (getAllSettings removed it),
      // so the stored one is re-added to keep it from being lost.
      C localApplicationLevel = ContainerUtil.find(myApplicationManager.getSettings(), c -> c.isLocal());
      ContainerUtil.addIfNotNull(applicationLevel, localApplicationLevel);
      myApplicationManager.setSettings(applicationLevel);
      myProjectManager.setSettings(projectLevel);
    }
  }

  @NotNull
  public C getLocalSettings() {
    // Dereferences myProjectManager, so it requires a project store. A missing local entry is
    // created through initLocalSettings.
    C localConfig = ContainerUtil.find(myProjectManager.getSettings(), c -> c.isLocal());
    C configuration = localConfig != null ? localConfig : myProjectManager.initLocalSettings();
    return configuration;
  }

  @NotNull
  public C getOrCreateConfigurationByInterpreter(@Nullable PhpInterpreter interpreter) {
    return getOrCreateConfigurationByInterpreter(interpreter, false);
  }

  @NotNull
  public C getOrCreateConfigurationByInterpreter(@Nullable PhpInterpreter interpreter, boolean onTheFly) {
    // Non-remote and null interpreters already get the local settings here, so the rest runs only
    // for remote interpreters without a matching configuration.
    C configuration = getConfigurationByInterpreter(interpreter);
    if (configuration != null) {
      return configuration;
    }
    final QualityToolConfigurationProvider<C> provider = myApplicationManager.getConfigurationProvider();
    if (interpreter != null && interpreter.isRemote() && provider != null) {
      C settings = provider.createConfigurationByInterpreter(interpreter);
      final QualityToolConfigurationBaseManager<C> manager = interpreter.isProjectLevel() ? myProjectManager : myApplicationManager;
      // A configuration created on the fly is not stored. Instead it gets the local tool path
      // converted through the remote path mappings, plus the local timeout.
      if (!onTheFly) {
        manager.getSettings().add(settings);
      }
      if (onTheFly) {
        PhpRemoteInterpreterManager remoteInterpreterManager = PhpRemoteInterpreterManager.getInstance();
        if (remoteInterpreterManager != null) {
          final PathMappingSettings mappings =
            remoteInterpreterManager.createPathMappings(myProject, interpreter.getPhpSdkAdditionalData());
          provider.fillSettingsByDefaultValue(settings, getLocalSettings(), localPath -> {
            return localPath == null ? null : mappings.convertToRemote(localPath);
          });
        }
      }
      return settings;
    }
    else {
      // Reached only when the provider is null, since non-remote interpreters returned above.
      return myProjectManager.initLocalSettings();
    }
  }

  @Nullable
  public C getConfigurationByInterpreter(@Nullable final PhpInterpreter interpreter) {
    if (interpreter != null && interpreter.isRemote()) {
      final QualityToolConfigurationBaseManager<C> manager = interpreter.isProjectLevel() ? myProjectManager : myApplicationManager;
      // Remote configurations are matched by configuration id equal to interpreter id, looked up
      // in the store matching the interpreter's level.
      return ContainerUtil.find(manager.getSettings(), configuration -> StringUtil.equals(configuration.getId(), interpreter.getId()));
    }
    else {
      return getLocalSettings();
    }
  }

  @Override
  public void onInterpretersUpdate() {
    // Round-trips the merged list so setSettings re-splits it between the stores.
    setSettings(getAllSettings());
  }

  @NotNull
  protected List<C> getDefaultProjectSettings() {
    return Collections.emptyList();
  }

  public String getQualityToolName() {
    return myApplicationManager.getQualityToolName();
  }
}
