// Stand-in for the host IDE's file template manager: internal and code templates are the resources fileTemplates/internal/<name>.ft and fileTemplates/code/<name>.ft.
package com.intellij.ide.fileTemplates;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class FileTemplateManager {
  public static FileTemplateManager getInstance(Project project) {
    return project.getService(FileTemplateManager.class);
  }

  public FileTemplate getInternalTemplate(String templateName) {
    return template("internal", templateName);
  }

  /** A template of code that goes into a file, from the resource fileTemplates/code/<name>.ft. */
  public FileTemplate getCodeTemplate(String templateName) {
    return template("code", templateName);
  }

  private static FileTemplate template(String kind, String templateName) {
    String path = "fileTemplates/" + kind + "/" + templateName + ".ft";
    try (InputStream in = PluginManagerCore.getClassLoader().getResourceAsStream(path)) {
      if (in == null) throw new IllegalStateException("Template not found: " + templateName);
      return new FileTemplate(templateName, new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    catch (IOException e) {
      throw new IllegalStateException("Template can't be read: " + templateName, e);
    }
  }
}
