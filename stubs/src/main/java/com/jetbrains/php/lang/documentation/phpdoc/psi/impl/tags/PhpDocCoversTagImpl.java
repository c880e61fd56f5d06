// Stand-in for the PHP plug-in's PSI: a @covers tag.
package com.jetbrains.php.lang.documentation.phpdoc.psi.impl.tags;

import com.intellij.lang.ASTNode;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocCoversTag;

public class PhpDocCoversTagImpl extends PhpDocTagImpl implements PhpDocCoversTag {
  public PhpDocCoversTagImpl(ASTNode node) {
    super(node);
  }
}
