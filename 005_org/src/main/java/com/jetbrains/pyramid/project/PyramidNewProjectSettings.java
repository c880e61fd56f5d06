package com.jetbrains.pyramid.project;

import com.jetbrains.python.templateLanguages.TemplateSettingsHolder;

/**
 * Settings of a new Pyramid project: the scaffold pcreate starts from, besides the interpreter and templates.
 */
public class PyramidNewProjectSettings extends TemplateSettingsHolder {
  private String myScaffold = "starter";

  public String getScaffold() {
    return myScaffold;
  }

  public void setScaffold(String scaffold) {
    myScaffold = scaffold;
  }
}
