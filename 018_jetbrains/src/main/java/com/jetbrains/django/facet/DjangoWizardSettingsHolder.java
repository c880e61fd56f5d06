package com.jetbrains.django.facet;

import com.jetbrains.python.templateLanguages.TemplateSettingsHolder;

/**
 * Settings of a new Django project: the name of the Django project (its settings package), besides the
 * interpreter and templates.
 */
public class DjangoWizardSettingsHolder extends TemplateSettingsHolder {
  private String myProjectName;

  public String getProjectName() {
    return myProjectName;
  }

  public void setProjectName(String projectName) {
    myProjectName = projectName;
  }
}
