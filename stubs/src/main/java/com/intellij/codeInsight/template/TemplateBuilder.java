// Stand-in for the host IDE's template builder: ranges of elements to fill with default values, applied in an editor.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public final class TemplateBuilder {
  private record Variable(TextRange range, String value) {
  }

  private final List<Variable> myVariables = new ArrayList<>();

  TemplateBuilder() {
  }

  /** A variable over the range of the element (relative to it), starting as the given value. */
  public void replaceElement(PsiElement element, TextRange rangeInElement, String value) {
    myVariables.add(new Variable(rangeInElement.shiftRight(element.getTextRange().getStartOffset()), value));
  }

  /** Fills each variable with its value, last first, and puts the caret at the end of the first. */
  public void run(Editor editor, boolean inline) {
    Document document = editor.getDocument();
    for (int i = myVariables.size() - 1; i >= 0; i--) {
      Variable variable = myVariables.get(i);
      document.replaceString(variable.range().getStartOffset(), variable.range().getEndOffset(), variable.value());
    }
    if (!myVariables.isEmpty()) {
      Variable first = myVariables.get(0);
      editor.getCaretModel().moveToOffset(first.range().getStartOffset() + first.value().length());
    }
  }
}
