// Stand-in for the host IDE's white space leaf.
package com.intellij.psi;

import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

public class PsiWhiteSpace extends PsiElementBase {
  public static final IElementType WHITE_SPACE = new IElementType("WHITE_SPACE");

  public PsiWhiteSpace(String text) {
    super(WHITE_SPACE, text);
  }
}
