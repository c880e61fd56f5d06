// Stand-in for the PHP plug-in's PSI: a @param, @var, @type or @property tag.
package com.jetbrains.php.lang.documentation.phpdoc.psi.impl.tags;

import com.intellij.lang.ASTNode;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocVariable;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

public class PhpDocParamTagImpl extends PhpDocTagImpl implements PhpDocParamTag {
  public PhpDocParamTagImpl(ASTNode node) {
    super(node);
  }

  @Override
  public String getVarName() {
    PhpDocVariable variable = PhpPsiUtil.getChildByCondition(this, element -> element instanceof PhpDocVariable);
    return variable != null ? variable.getName() : null;
  }

  @Override
  public PhpType getDocType() {
    return getType();
  }

  /** Whether its text says the parameter is optional. */
  @Override
  public boolean isOptional() {
    return getTagValue().toLowerCase().contains("optional");
  }
}
