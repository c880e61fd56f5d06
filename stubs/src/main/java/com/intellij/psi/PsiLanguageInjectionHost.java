// Stand-in for the host IDE's injection host: an element, such as a string literal, whose text may hold another language.
package com.intellij.psi;

public interface PsiLanguageInjectionHost extends PsiElement {
}
