package com.jetbrains.php.lang.psi.elements;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;

/**
 * A reference to a field: $a->b or A::$b.
 */
public interface FieldReference extends MemberReference {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof FieldReference;

  /**
   * Whether it is written to: what an assignment assigns to, or what ++ or -- changes.
   */
  default boolean isWriteAccess() {
    PsiElement parent = getParent();
    return parent instanceof AssignmentExpression && ((AssignmentExpression)parent).getVariable() == this ||
           parent instanceof UnaryExpression &&
           PhpPsiUtil.isOfType(((UnaryExpression)parent).getOperation(), PhpTokenTypes.tsUNARY_POSTFIX_OPS);
  }

  /**
   * Whether it names a class constant, A::B, not a field.
   */
  default boolean isConstant() {
    ASTNode name = getNameNode();
    return isStatic() && name != null && name.getElementType() != PhpTokenTypes.VARIABLE;
  }
}
