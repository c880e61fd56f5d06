// Stand-in for the PHP plug-in's PSI: a @method tag.
package com.jetbrains.php.lang.documentation.phpdoc.psi.impl.tags;

import com.intellij.lang.ASTNode;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethodTag;

public class PhpDocMethodTagImpl extends PhpDocTagImpl implements PhpDocMethodTag {
  public PhpDocMethodTagImpl(ASTNode node) {
    super(node);
  }
}
