// Stand-in for the host IDE's template manager: starts a template in an editor, its variables filled with their values.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public final class TemplateManager {
  private static final TemplateManager ourInstance = new TemplateManager();

  public static TemplateManager getInstance(Project project) {
    return ourInstance;
  }

  public void startTemplate(Editor editor, Template template) {
    template.myBuilder.run(editor, true);
  }
}
