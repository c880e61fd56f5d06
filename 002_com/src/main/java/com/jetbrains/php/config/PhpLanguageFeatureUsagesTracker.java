package com.jetbrains.php.config;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.util.EnumSet;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The PHP language features that each project's code was seen to use, as the code that meets them reports them.
 */
public final class PhpLanguageFeatureUsagesTracker {
  private final Map<Project, EnumSet<PhpLanguageFeature>> myUsedFeatures = new WeakHashMap<>();

  public static PhpLanguageFeatureUsagesTracker getInstance() {
    return ApplicationManager.getApplication().getService(PhpLanguageFeatureUsagesTracker.class);
  }

  /**
   * The project's own set: the code that meets a feature adds it there.
   */
  @NotNull
  public synchronized EnumSet<PhpLanguageFeature> getUsedFeatures(@NotNull Project project) {
    return myUsedFeatures.computeIfAbsent(project, p -> EnumSet.noneOf(PhpLanguageFeature.class));
  }
}
