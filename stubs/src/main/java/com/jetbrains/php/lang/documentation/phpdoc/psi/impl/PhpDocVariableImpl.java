// Stand-in for the PHP plug-in's PSI: a variable a doc comment names.
package com.jetbrains.php.lang.documentation.phpdoc.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocVariable;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class PhpDocVariableImpl extends PhpDocPsiElementImpl implements PhpDocVariable {
  public PhpDocVariableImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpDocVariable(this);
    else visitor.visitElement(this);
  }

  @Override
  public ASTNode getNameNode() {
    return getNode().findChildByType(PhpDocTokenTypes.DOC_VARIABLE);
  }

  /** The name without its $. */
  @Override
  public String getName() {
    ASTNode nameNode = getNameNode();
    return nameNode != null ? nameNode.getText().substring(1) : "";
  }

  @Override
  public CharSequence getNameCS() {
    return getName();
  }

  @Override
  public PsiElement getNameIdentifier() {
    ASTNode nameNode = getNameNode();
    return nameNode != null ? nameNode.getPsi() : null;
  }

  /** The types the tag names for it. */
  @Override
  public PhpType getType() {
    return getParent() instanceof PhpDocTag tag ? tag.getType() : PhpType.EMPTY;
  }

  @Override
  public String getFQN() {
    return getName();
  }

  @Override
  public String getNamespaceName() {
    return "";
  }

  @Override
  public PhpDocComment getDocComment() {
    return PhpPsiUtil.getParentByCondition(this, PhpDocComment.INSTANCEOF);
  }

  @Override
  public void processDocs(Processor<PhpDocComment> processor) {
    processor.process(getDocComment());
  }

  @Override
  public boolean isDeprecated() {
    return false;
  }

  @Override
  public boolean isInternal() {
    return false;
  }

  @Override
  public PsiElement setName(String name) {
    throw new IncorrectOperationException("a variable of a doc comment is renamed with the variable it names");
  }
}
