package com.jetbrains.python.templateLanguages;

import com.jetbrains.python.newProject.PyNewProjectSettings;

/**
 * New project settings of a framework with templates: the template language and the folder for the templates,
 * relative to the project's directory.
 */
public class TemplateSettingsHolder extends PyNewProjectSettings {
  private String myTemplateLanguage;
  private String myTemplatesFolder;

  public String getTemplateLanguage() {
    return myTemplateLanguage;
  }

  public void setTemplateLanguage(String templateLanguage) {
    myTemplateLanguage = templateLanguage;
  }

  public String getTemplatesFolder() {
    return myTemplatesFolder;
  }

  public void setTemplatesFolder(String templatesFolder) {
    myTemplatesFolder = templatesFolder;
  }
}
