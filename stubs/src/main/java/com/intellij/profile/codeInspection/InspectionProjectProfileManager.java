// Stand-in for the host IDE's profile manager of a project: the project's own current profile.
package com.intellij.profile.codeInspection;

import com.intellij.openapi.project.Project;

public class InspectionProjectProfileManager extends InspectionProfileManager {
  public static InspectionProjectProfileManager getInstance(Project project) {
    return project.getService(InspectionProjectProfileManager.class);
  }
}
