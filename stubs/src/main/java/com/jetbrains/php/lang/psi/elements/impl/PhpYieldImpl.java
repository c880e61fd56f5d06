// Stand-in for the PHP plug-in's PSI: the value of a yield; this parser builds no yield expressions.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpYield;

public final class PhpYieldImpl {
  private PhpYieldImpl() {
  }

  /** The value after => of "yield $k => $v", or null. */
  public static PsiElement getValue(PhpYield yield) {
    PsiElement arrow = PhpPsiUtil.getChildOfType(yield, PhpTokenTypes.opHASH_ARRAY);
    return arrow != null ? PhpPsiUtil.getNextSiblingIgnoreWhitespace(arrow, true) : null;
  }

  /** The "from" of "yield from $generator", or null. */
  public static LeafPsiElement getFrom(PhpYield yield) {
    for (PsiElement child = yield.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof LeafPsiElement leaf && "from".equalsIgnoreCase(leaf.getText())) return leaf;
    }
    return null;
  }
}
