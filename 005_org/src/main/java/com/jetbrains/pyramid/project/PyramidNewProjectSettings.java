package com.jetbrains.pyramid.project;

import com.jetbrains.python.templateLanguages.TemplateSettingsHolder;
import org.jetbrains.annotations.Nullable;

/**
 * Settings of a new Pyramid project: the scaffold pcreate starts from, besides the interpreter and templates.
 */
public class PyramidNewProjectSettings extends TemplateSettingsHolder {
  private String myScaffold = "starter";

  @Nullable
  public String getScaffold() {
    return myScaffold;
  }

  public void setScaffold(@Nullable String scaffold) {
    myScaffold = scaffold;
  }
}
