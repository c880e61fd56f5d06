/*
 * Static helpers for App Engine facets: one returns a fresh default configuration without reading
 * the project, the other builds a facet from a configuration and adds it to the module's facet
 * manager before returning it.
 */
package com.jetbrains.appengine.facet;

import com.intellij.facet.FacetManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

/**
 * The App Engine facet type: makes a module's App Engine facet.
 */
public final class AppEngineFacetType {
  private AppEngineFacetType() {
  }

  public static AppEngineFacetConfiguration getDefaultConfiguration(Project project) {
    return new AppEngineFacetConfiguration();
  }

  public static AppEngineFacet createAppEngineFacet(Module module, AppEngineFacetConfiguration configuration) {
    AppEngineFacet facet = new AppEngineFacet(configuration);
    FacetManager.getInstance(module).addFacet(facet);
    return facet;
  }
}
