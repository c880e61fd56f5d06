package com.jetbrains.php.codeInsight;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpUse;

/**
 * What a name in the code stands for, where that is not what it resolves to.
 */
public final class PhpTargetElementEvaluator {
  private PhpTargetElementEvaluator() {
  }

  /**
   * The use statement of the file whose name the reference is written with, or null: "B" after "use A\B" or "use A as B".
   */
  public static PhpUse getElementByReference(PsiReference reference) {
    PsiElement element = reference.getElement();
    if (!(element instanceof PhpReference) || ((PhpReference)element).getName() == null || element.getParent() instanceof PhpUse ||
        !((PhpReference)element).getImmediateNamespaceName().isEmpty()) {
      return null;
    }
    PhpReference phpReference = (PhpReference)element;
    for (PhpUse use : PsiTreeUtil.findChildrenOfType(element.getContainingFile(), PhpUse.class)) {
      if (!use.isTraitImport() && phpReference.getName().equalsIgnoreCase(use.getName())) return use;
    }
    return null;
  }
}
