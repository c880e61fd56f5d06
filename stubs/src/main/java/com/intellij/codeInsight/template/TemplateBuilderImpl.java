// Stand-in for the host IDE's template builder over an element: parts of its text become variables with default values, in a template of its text or over the element in the editor (inline).
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.Map;
import java.util.TreeMap;

public class TemplateBuilderImpl {
  private final PsiElement myElement;
  /** The variables by where they start in the element's text. */
  private final Map<Integer, Map.Entry<TextRange, String>> myVariables = new TreeMap<>();

  public TemplateBuilderImpl(PsiElement element) {
    myElement = element;
  }

  public void replaceElement(PsiElement element, String text) {
    replaceElement(element, new ConstantNode(text));
  }

  public void replaceElement(PsiElement element, ConstantNode expression) {
    TextRange range = element.getTextRange().shiftRight(-myElement.getTextRange().getStartOffset());
    myVariables.put(range.getStartOffset(), Map.entry(range, expression.getValue()));
  }

  /** A variable over the range of the element (relative to it), starting as the node's value. */
  public void replaceRange(TextRange rangeWithinElement, ConstantNode expression) {
    myVariables.put(rangeWithinElement.getStartOffset(), Map.entry(rangeWithinElement, expression.getValue()));
  }

  /** The template over the element where it stands, each variable starting as its value. */
  public Template buildInlineTemplate() {
    TemplateBuilder builder = TemplateBuilderFactoryImpl.getInstance().createTemplateBuilder(myElement);
    for (Map.Entry<TextRange, String> variable : myVariables.values()) builder.replaceElement(myElement, variable.getKey(), variable.getValue());
    return new Template(builder);
  }

  /** The template of the element's text, each variable starting as its value. */
  public Template buildTemplate() {
    String text = myElement.getText();
    StringBuilder result = new StringBuilder();
    int end = 0;
    for (Map.Entry<TextRange, String> variable : myVariables.values()) {
      result.append(text, end, variable.getKey().getStartOffset()).append(variable.getValue());
      end = variable.getKey().getEndOffset();
    }
    return new Template(result.append(text.substring(end)).toString());
  }
}
