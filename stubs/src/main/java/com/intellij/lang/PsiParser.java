// Stand-in for the host IDE's parser: builds a file's tree through a PSI builder.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface PsiParser {
  ASTNode parse(IElementType root, PsiBuilder builder);
}
