// Stand-in for the PHP plug-in's PSI: a constant declared by a call define('NAME', value) at the top level or in a namespace.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpDefine;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;

public class PhpDefineImpl extends ConstantImpl implements PhpDefine {
  public PhpDefineImpl(ASTNode node) {
    super(node);
  }

  /** The literal of the string that names it, the first argument. */
  @Override
  public ASTNode getNameNode() {
    PsiElement name = getArgument(0);
    return name instanceof StringLiteralExpression ? name.getNode().getFirstChildNode() : null;
  }

  /** What the string holds. */
  @Override
  public String getName() {
    ASTNode name = getNameNode();
    return name != null ? ((StringLiteralExpression)name.getTreeParent().getPsi()).getContents() : "";
  }

  /** Gives the string the new name, in the quotes it has. */
  @Override
  public PsiElement setName(String name) {
    ASTNode nameNode = getNameNode();
    if (nameNode != null) {
      String quote = nameNode.getText().substring(0, 1);
      StringLiteralExpression string = PhpPsiElementFactory.createFromText(getProject(), StringLiteralExpression.class, quote + name + quote);
      nameNode.getTreeParent().replaceChild(nameNode, string.getNode().getFirstChildNode());
    }
    return this;
  }

  @Override
  public CharSequence getNameCS() {
    return getName();
  }

  /** The global one: define() ignores the namespace it stands in. */
  @Override
  public String getNamespaceName() {
    return "\\";
  }

  /** The second argument. */
  @Override
  public PsiElement getValue() {
    return getArgument(1);
  }

  private PsiElement getArgument(int index) {
    ParameterList arguments = PhpPsiUtil.getChildByCondition(this, ParameterList.INSTANCEOF);
    return arguments != null ? arguments.getParameter(index) : null;
  }
}
