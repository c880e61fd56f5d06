// Stand-in for the host IDE's JSON file PSI.
package com.intellij.json.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiFileImpl;

public final class JsonFile extends PsiFileImpl {
  public JsonFile(Project project, VirtualFile file, String text) {
    super(project, file);
    JsonPsiParser.parse(this, text);
  }

  /** The top-level value, or null for text that isn't JSON. */
  public JsonValue getTopLevelValue() {
    for (PsiElement child : getChildren()) {
      if (child instanceof JsonValue value) return value;
    }
    return null;
  }
}
