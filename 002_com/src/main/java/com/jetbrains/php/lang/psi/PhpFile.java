package com.jetbrains.php.lang.psi;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A PHP file.
 */
public interface PhpFile extends PsiFile, PhpScopeHolder {
  Condition<PsiElement> INSTANCEOF = element -> element instanceof PhpFile;

  /**
   * The name of the one namespace the whole file is in, declared by "namespace A;", or null.
   */
  @Nullable
  String getMainNamespaceName();

  /**
   * The namespaces, and the classes, functions, constants and imports declared at its top level and in its namespaces, by fully qualified name.
   */
  MultiMap<String, PhpNamedElement> getTopLevelDefs();

  /**
   * The first of its children that is a PHP element: its statements.
   */
  default PhpPsiElement getFirstPsiChild() {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof PhpPsiElement) return (PhpPsiElement)child;
    }
    return null;
  }
}
