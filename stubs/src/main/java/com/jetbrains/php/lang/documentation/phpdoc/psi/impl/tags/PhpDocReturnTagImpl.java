// Stand-in for the PHP plug-in's PSI: a @return tag.
package com.jetbrains.php.lang.documentation.phpdoc.psi.impl.tags;

import com.intellij.lang.ASTNode;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocReturnTag;

public class PhpDocReturnTagImpl extends PhpDocTagImpl implements PhpDocReturnTag {
  public PhpDocReturnTagImpl(ASTNode node) {
    super(node);
  }
}
