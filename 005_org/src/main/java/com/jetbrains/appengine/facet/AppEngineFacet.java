/*
 * Wraps a module's App Engine settings object. getInstance finds the facet through the module's
 * FacetManager, and isPresent reduces that lookup to a null check.
 */
package com.jetbrains.appengine.facet;

import com.intellij.facet.FacetManager;
import com.intellij.openapi.module.Module;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Marks a module as an App Engine application and holds its App Engine settings.
 */
public class AppEngineFacet {
  /**
   * Set once in the constructor and never replaced, so getConfiguration returns the same object on
   * every call.
   */
  private final AppEngineFacetConfiguration myConfiguration;

  public AppEngineFacet(@NotNull AppEngineFacetConfiguration configuration) {
    myConfiguration = configuration;
  }

  @Nullable
  public static AppEngineFacet getInstance(@NotNull Module module) {
    // Returns null when the module has no facet of this type, which is the case isPresent tests
    // for.
    return FacetManager.getInstance(module).getFacetByType(AppEngineFacet.class);
  }

  public static boolean isPresent(@NotNull Module module) {
    return getInstance(module) != null;
  }

  @NotNull
  public AppEngineFacetConfiguration getConfiguration() {
    return myConfiguration;
  }
}
