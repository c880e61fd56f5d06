package com.jetbrains.appengine.facet;

import com.intellij.facet.FacetManager;
import com.intellij.openapi.module.Module;

/**
 * Marks a module as an App Engine application and holds its App Engine settings.
 */
public class AppEngineFacet {
  private final AppEngineFacetConfiguration myConfiguration;

  public AppEngineFacet(AppEngineFacetConfiguration configuration) {
    myConfiguration = configuration;
  }

  public static AppEngineFacet getInstance(Module module) {
    return FacetManager.getInstance(module).getFacetByType(AppEngineFacet.class);
  }

  public static boolean isPresent(Module module) {
    return getInstance(module) != null;
  }

  public AppEngineFacetConfiguration getConfiguration() {
    return myConfiguration;
  }
}
