// Stand-in for the host IDE's quick documentation view: the text it shows for an element; setting it shows the view for the element's project.
package com.intellij.codeInsight.documentation;

import com.intellij.psi.PsiElement;

public class DocumentationComponent {
  private volatile String myText;

  public String getText() {
    return myText;
  }

  public void setText(String text, PsiElement element) {
    myText = text;
    QuickDocUtil.ourActiveComponents.put(element.getProject(), this);
  }

  public void replaceText(String text, PsiElement element) {
    setText(text, element);
  }
}
