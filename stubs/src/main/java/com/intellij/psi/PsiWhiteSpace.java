// Stand-in for the host IDE's white space leaf.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

public class PsiWhiteSpace extends LeafPsiElement {
  public static final IElementType WHITE_SPACE = TokenType.WHITE_SPACE;

  public PsiWhiteSpace(String text) {
    super(WHITE_SPACE, text);
  }
}
