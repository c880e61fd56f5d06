/*
 * Models a label that goto jumps to; PhpGoto.multiResolve finds its targets by comparing each
 * label's getName with its own name.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import org.jetbrains.annotations.Nullable;

/**
 * A label goto jumps to.
 */
public interface PhpGotoLabel extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpGotoLabel;

  @Nullable
  String getName();

  /**
   * Returns the first IDENTIFIER child of the label's node, or null when there is none.
   */
  default ASTNode getNameNode() {
    return getNode().findChildByType(PhpTokenTypes.IDENTIFIER);
  }
}
