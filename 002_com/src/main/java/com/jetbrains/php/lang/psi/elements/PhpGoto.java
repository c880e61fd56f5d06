package com.jetbrains.php.lang.psi.elements;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.Nullable;

/**
 * A goto statement.
 */
public interface PhpGoto extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpGoto;

  @Nullable
  String getName();

  /**
   * The node of the label's name, or null.
   */
  @Nullable
  ASTNode getNameNode();

  /**
   * The labels of its name in the function, or else the file, it is in.
   */
  default ResolveResult[] multiResolve(boolean incompleteCode) {
    Function function = PsiTreeUtil.getParentOfType(this, Function.class);
    PsiElement scope = function != null ? function : getContainingFile();
    return PsiTreeUtil.findChildrenOfType(scope, PhpGotoLabel.class).stream()
      .filter(label -> label.getName() != null && label.getName().equals(getName()) && PsiTreeUtil.getParentOfType(label, Function.class) == function)
      .map(PsiElementResolveResult::new).toArray(ResolveResult[]::new);
  }
}
