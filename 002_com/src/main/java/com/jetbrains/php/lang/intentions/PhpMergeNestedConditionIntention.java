package com.jetbrains.php.lang.intentions;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.If;

/**
 * Where a condition's branch holds nothing but another if, the two can be one condition.
 */
public final class PhpMergeNestedConditionIntention {
  private PhpMergeNestedConditionIntention() {
  }

  /**
   * The if that is the branch's statement, or the only statement of its block; else null.
   */
  public static If getInnerOnlyIf(PsiElement statement) {
    if (statement instanceof GroupStatement) {
      PsiElement[] statements = ((GroupStatement)statement).getStatements();
      return statements.length == 1 && statements[0] instanceof If ? (If)statements[0] : null;
    }
    return statement instanceof If ? (If)statement : null;
  }
}
