package com.jetbrains.php.lang.actions.generation;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.Field;

/**
 * Where the generation of doc comments puts them.
 */
public final class PhpGeneratePhpDocBlocksAction {
  private PhpGeneratePhpDocBlocksAction() {
  }

  public static final class PhpGeneratePhpDocBlocksActionHandler {
    private PhpGeneratePhpDocBlocksActionHandler() {
    }

    /**
     * What a doc comment of the element goes before: the statement of a field or constant, else the element itself.
     */
    public static PsiElement getBeforeElement(PsiElement element) {
      if (element == null) return null;
      return element instanceof Field || element instanceof Constant ? element.getParent() : element;
    }
  }
}
