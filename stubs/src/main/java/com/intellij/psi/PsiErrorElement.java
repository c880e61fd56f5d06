// Stand-in for the host IDE's error element: where a parser found a syntax error, with its description.
package com.intellij.psi;

public interface PsiErrorElement extends PsiElement {
  String getErrorDescription();
}
