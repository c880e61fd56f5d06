// Stand-in for the host IDE's template manager: starts a template at the caret, or an inline one where its element stands; no one edits its variables here, so it is finished at once with their values.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;

public final class TemplateManager {
  private final Project myProject;

  private TemplateManager(Project project) {
    myProject = project;
  }

  public static TemplateManager getInstance(Project project) {
    return new TemplateManager(project);
  }

  public void startTemplate(Editor editor, Template template) {
    startTemplate(editor, template, null);
  }

  /**
   * Puts the template's text at the caret (an inline template's values in its ranges), commits the document and tells the
   * listener the template is finished.
   */
  public void startTemplate(Editor editor, Template template, TemplateEditingListener listener) {
    Document document = editor.getDocument();
    if (template.myBuilder != null) {
      template.myBuilder.run(editor, true);
    }
    else {
      int offset = editor.getCaretModel().getOffset();
      document.insertString(offset, template.getText());
      editor.getCaretModel().moveToOffset(offset + template.getText().length());
    }
    PsiDocumentManager.getInstance(myProject).commitDocument(document);
    if (listener != null) listener.templateFinished(template, false);
  }
}
