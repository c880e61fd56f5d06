// Stand-in for the host IDE's PSI file: the top element of a parsed file's tree, with the file's name.
package com.intellij.psi;

public interface PsiFile extends PsiElement {
  String getName();
}
