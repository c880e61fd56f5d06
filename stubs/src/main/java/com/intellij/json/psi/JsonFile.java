// Stand-in for the host IDE's JSON file PSI.
package com.intellij.json.psi;

import com.intellij.json.JsonLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiFileImpl;
import com.intellij.psi.tree.IElementType;

public final class JsonFile extends PsiFileImpl {
  private static final IElementType FILE = new IElementType("JSON_FILE");

  public JsonFile(Project project, VirtualFile file, String text) {
    this(new FileViewProvider(project, file.getName(), file, text, JsonLanguage.INSTANCE), text);
  }

  /** A file of the view provider's name, on disk or made from the text alone. */
  public JsonFile(FileViewProvider viewProvider, String text) {
    super(FILE, viewProvider);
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
