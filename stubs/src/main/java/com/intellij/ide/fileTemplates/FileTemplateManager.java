// Stand-in for the host IDE's file template manager: internal templates are the resources fileTemplates/internal/<name>.ft.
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
    String path = "fileTemplates/internal/" + templateName + ".ft";
    try (InputStream in = PluginManagerCore.getClassLoader().getResourceAsStream(path)) {
      if (in == null) throw new IllegalStateException("Template not found: " + templateName);
      return new FileTemplate(templateName, new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    catch (IOException e) {
      throw new IllegalStateException("Template can't be read: " + templateName, e);
    }
  }
}
