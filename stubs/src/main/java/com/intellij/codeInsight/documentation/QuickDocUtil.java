// Stand-in for the host IDE's quick documentation helpers: the view shown for a project.
package com.intellij.codeInsight.documentation;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class QuickDocUtil {
  static final Map<Project, DocumentationComponent> ourActiveComponents = new ConcurrentHashMap<>();

  private QuickDocUtil() {
  }

  public static DocumentationComponent getActiveDocComponent(Project project) {
    return ourActiveComponents.get(project);
  }
}
