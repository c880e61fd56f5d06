// Stand-in for the host IDE's signature preview: a read-only field showing a method's signature as it will be.
package com.intellij.refactoring.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorTextField;

public class MethodSignatureComponent extends EditorTextField {
  public MethodSignatureComponent(String signature, Project project, FileType fileType) {
    super(new Document(signature), project, fileType);
    setEditable(false);
  }
}
