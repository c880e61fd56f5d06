// Stand-in for the PHP plug-in's PSI: a @throws tag.
package com.jetbrains.php.lang.documentation.phpdoc.psi.impl.tags;

import com.intellij.lang.ASTNode;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocThrowsTag;

public class PhpDocThrowsTagImpl extends PhpDocTagImpl implements PhpDocThrowsTag {
  public PhpDocThrowsTagImpl(ASTNode node) {
    super(node);
  }
}
