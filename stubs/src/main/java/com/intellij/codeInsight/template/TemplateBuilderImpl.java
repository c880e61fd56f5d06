// Stand-in for the host IDE's template builder over an element: ranges of the element that the template fills in.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public final class TemplateBuilderImpl {
  private final PsiElement myElement;
  private final TemplateBuilder myBuilder;

  public TemplateBuilderImpl(PsiElement element) {
    myElement = element;
    myBuilder = TemplateBuilderFactoryImpl.getInstance().createTemplateBuilder(element);
  }

  /** A variable over the range of the element (relative to it), starting as the node's value. */
  public void replaceRange(TextRange rangeWithinElement, ConstantNode expression) {
    myBuilder.replaceElement(myElement, rangeWithinElement, expression.getValue());
  }

  public Template buildInlineTemplate() {
    return new Template(myBuilder);
  }
}
