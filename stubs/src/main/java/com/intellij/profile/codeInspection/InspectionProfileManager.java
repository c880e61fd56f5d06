// Stand-in for the host IDE's inspection profile manager: the current profile (the application's, or a project's) and the severities.
package com.intellij.profile.codeInspection;

import com.intellij.codeInsight.daemon.impl.SeverityRegistrar;
import com.intellij.codeInspection.InspectionProfile;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

/**
 * Each manager holds one fixed profile and one severity registrar, made with it; this stub offers
 * no way to switch the current profile.
 */
public class InspectionProfileManager {
  private final InspectionProfile myProfile = new InspectionProfile();
  private final SeverityRegistrar mySeverityRegistrar = new SeverityRegistrar();

  public static InspectionProfileManager getInstance() {
    return ApplicationManager.getApplication().getService(InspectionProfileManager.class);
  }

  public static InspectionProfileManager getInstance(Project project) {
    return InspectionProjectProfileManager.getInstance(project);
  }

  public InspectionProfile getCurrentProfile() {
    return myProfile;
  }

  public SeverityRegistrar getSeverityRegistrar() {
    return mySeverityRegistrar;
  }
}
