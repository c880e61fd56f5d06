// Stand-in for the host IDE's template builder factory.
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiElement;

public final class TemplateBuilderFactoryImpl {
  private static final TemplateBuilderFactoryImpl ourInstance = new TemplateBuilderFactoryImpl();

  public static TemplateBuilderFactoryImpl getInstance() {
    return ourInstance;
  }

  /**
   * Here the element is ignored, unlike the host IDE, whose builder works over it.
   */
  public TemplateBuilder createTemplateBuilder(PsiElement element) {
    return new TemplateBuilder();
  }
}
