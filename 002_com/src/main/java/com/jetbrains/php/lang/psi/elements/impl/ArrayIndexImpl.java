/*
 * Implements the PSI node for a PHP array index as a reference whose local and global resolution
 * return no named elements. Its value is its first PSI child, its local type comes from
 * PhpCodeInsightUtil, and its signature is a fixed constant. Rename and bind return null rather
 * than a new element. isReferenceTo matches only another ArrayIndex.
 */
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveResult;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.psi.elements.ArrayIndex;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ArrayIndexImpl extends PhpReferenceImpl implements ArrayIndex {

  public ArrayIndexImpl(ASTNode astNode) {
    super(astNode);
  }

  @Nullable
  public PhpPsiElement getValue() {
    return getFirstPsiChild();
  }

  public void accept(@NotNull PsiElementVisitor psiElementVisitor) {
    if (psiElementVisitor instanceof PhpElementVisitor) {
      ((PhpElementVisitor)psiElementVisitor).visitPhpArrayIndex(this);
    }
    else {
      psiElementVisitor.visitElement(this);
    }
  }

  @NotNull
  public Collection<? extends PhpNamedElement> resolveLocal() {
    //don't resolve ArrayIndex elements
    return Collections.emptySet();
  }

  @NotNull
  public PhpType resolveLocalType() {
    // The type is computed by the shared code-insight helper, not by this node.
    return PhpCodeInsightUtil.getLocalType(this);
  }

  @NotNull
  public Collection<? extends PhpNamedElement> resolveGlobal(boolean incomplete) {
    //don't resolve ArrayIndex elements
    return Collections.emptySet();
  }

  @NotNull
  public String getSignature() {
    // Every index returns the same signature, whatever its contents.
    return "#A";
  }

  public PsiElement handleElementRename(@NotNull String name) throws IncorrectOperationException {
    // No replacement element is built; callers receive null.
    return null;
  }

  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    return null;
  }

  public boolean isReferenceTo(@NotNull PsiElement element) {
    // The target must be an ArrayIndex equal to resolve()'s result, and it must also appear by
    // identity among the multiResolve(false) results.
    if ((element instanceof ArrayIndex) && element.equals(resolve())) {
      for (ResolveResult resolveResult : multiResolve(false)) {
        if (element == resolveResult.getElement()) {
          return true;
        }
      }
    }
    return false;
  }

}
