// Stand-in for the host IDE's RegExp plug-in: the parser definition that dialects build on; a node of the tree is a plain PSI element.
package org.intellij.lang.regexp;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;

public class RegExpParserDefinition implements ParserDefinition {
  @Override
  public PsiElement createElement(ASTNode node) {
    return new PsiElementBase(node);
  }
}
