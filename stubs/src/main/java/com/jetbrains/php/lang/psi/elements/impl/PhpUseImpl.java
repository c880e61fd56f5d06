// Stand-in for the PHP plug-in's PSI: one import of a use statement, named by its alias or its last part; or a trait a class uses.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.stubs.PhpNamedStub;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class PhpUseImpl extends PhpNamedElementImpl<PhpNamedStub> implements PhpUse {
  public PhpUseImpl(ASTNode node) {
    super(node);
  }

  /** The alias after as; the name of the reference for none. */
  @Override
  public ASTNode getNameNode() {
    PsiElement as = PhpPsiUtil.getChildOfType(this, PhpTokenTypes.kwAS);
    PsiElement alias = as != null ? PhpPsiUtil.getChildOfType(this, PhpTokenTypes.IDENTIFIER, as) : null;
    if (alias != null) return alias.getNode();
    PhpReference target = getTargetReference();
    return target != null ? target.getNameNode() : null;
  }

  @Override
  public PhpReference getTargetReference() {
    return PhpPsiUtil.getChildByCondition(this, PhpReference.INSTANCEOF);
  }

  /** What is imported. */
  @Override
  public String getFQN() {
    PhpReference target = getTargetReference();
    return target != null ? target.getFQN() : PhpLangUtil.toFQN(getName());
  }

  /** The class imported; nothing for an import of a function or a const. */
  @Override
  public PhpType getType() {
    return isOfFunction(this) || isOfConst(this) ? PhpType.EMPTY : new PhpType().add(getFQN());
  }

  /** The namespace the alias is in: that of the statement. */
  @Override
  public String getNamespaceName() {
    return PhpReferenceImpl.findNamespaceName("", getParent());
  }

  @Override
  public boolean isTraitImport() {
    PsiElement list = getParent();
    return list != null && list.getParent() instanceof PhpClass;
  }

  /** Gives the alias, or the name imported where there is none, the new name. */
  @Override
  public PsiElement setName(String name) {
    ASTNode nameNode = getNameNode();
    if (nameNode != null && !name.equals(nameNode.getText())) {
      nameNode.getTreeParent().replaceChild(nameNode, PhpPsiElementFactory.createConstantReference(getProject(), name).getNameNode());
    }
    return this;
  }

  /** The prefix of a group use statement, "A\" in use A\{B, C}; "" for a plain one. */
  public static String getGroupPrefix(PhpUse use) {
    if (!USE_BRACES_CONDITION.value(use.getParent())) return "";
    PhpNamespaceReference prefix = PhpPsiUtil.getChildByCondition(use.getParent().getParent(), PhpNamespaceReference.INSTANCEOF);
    return prefix != null ? prefix.getText() : "";
  }

  /** What is imported as written, its group's prefix and its alias left out: C\\D in use A\\{B, C\\D as E}. */
  public static String getReferenceText(PhpUse use) {
    PhpReference target = use.getTargetReference();
    return target != null ? target.getText() : use.getName();
  }

  /** Whether the element is the braces of a group use statement. */
  public static final Condition<PsiElement> USE_BRACES_CONDITION = element -> PhpPsiUtil.isOfType(element, PhpElementTypes.USE_BRACES);

  public static boolean isOfFunction(PhpUse use) {
    return hasKeyword(use, PhpTokenTypes.kwFUNCTION);
  }

  public static boolean isOfConst(PhpUse use) {
    return hasKeyword(use, PhpTokenTypes.kwCONST);
  }

  /** Whether the statement, or the import in a group, starts with the keyword. */
  private static boolean hasKeyword(PhpUse use, IElementType keyword) {
    PsiElement list = PhpPsiUtil.getParentByCondition(use, PhpUseList.INSTANCEOF);
    return PhpPsiUtil.getChildOfType(use, keyword) != null || PhpPsiUtil.getChildOfType(list, keyword) != null;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpUse(this);
    else visitor.visitElement(this);
  }
}
