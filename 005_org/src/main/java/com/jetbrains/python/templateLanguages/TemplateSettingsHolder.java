package com.jetbrains.python.templateLanguages;

import com.jetbrains.python.newProject.PyNewProjectSettings;
import org.jetbrains.annotations.Nullable;

/**
 * New project settings of a framework with templates: the template language and the folder for the templates,
 * relative to the project's directory.
 */
public class TemplateSettingsHolder extends PyNewProjectSettings {
  private String myTemplateLanguage;
  private String myTemplatesFolder;

  @Nullable
  public String getTemplateLanguage() {
    return myTemplateLanguage;
  }

  public void setTemplateLanguage(@Nullable String templateLanguage) {
    myTemplateLanguage = templateLanguage;
  }

  @Nullable
  public String getTemplatesFolder() {
    return myTemplatesFolder;
  }

  public void setTemplatesFolder(@Nullable String templatesFolder) {
    myTemplatesFolder = templatesFolder;
  }
}
