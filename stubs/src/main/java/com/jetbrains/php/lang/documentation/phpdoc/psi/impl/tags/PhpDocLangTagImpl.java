// Stand-in for the PHP plug-in's PSI: the @lang tag of a doc comment.
package com.jetbrains.php.lang.documentation.phpdoc.psi.impl.tags;

import com.intellij.lang.ASTNode;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocLangTag;

public class PhpDocLangTagImpl extends PhpDocTagImpl implements PhpDocLangTag {
  public PhpDocLangTagImpl(ASTNode node) {
    super(node);
  }
}
