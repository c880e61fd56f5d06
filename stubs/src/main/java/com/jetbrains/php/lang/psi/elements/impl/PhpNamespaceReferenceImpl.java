// Stand-in for the PHP plug-in's PSI: the namespace written before a name, as A\B\ before C.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import java.util.Collection;
import java.util.List;

public class PhpNamespaceReferenceImpl extends PhpReferenceImpl implements PhpNamespaceReference {
  public PhpNamespaceReferenceImpl(ASTNode node) {
    super(node);
  }

  /** The namespace as written before the name, its backslashes kept: \A\ before B in \A\B, A\ in A\B, \ in \B. */
  @Override
  public String getFullName() {
    return getText().trim();
  }

  @Override
  public String getName() {
    return PhpLangUtil.toShortName(StringUtil.trimEnd(getFullName(), '\\'));
  }

  /** The last segment of the namespace, the one it names. */
  @Override
  public ASTNode getNameNode() {
    ASTNode[] names = getNode().getChildren(TokenSet.create(PhpTokenTypes.IDENTIFIER));
    return names.length > 0 ? names[names.length - 1] : null;
  }

  @Override
  public String getFQN() {
    return PhpLangUtil.toFQN(StringUtil.trimEnd(getFullName(), '\\'));
  }

  @Override
  public Collection<? extends PhpNamedElement> resolveLocal() {
    return List.of();
  }

  @Override
  public Collection<? extends PhpNamedElement> resolveGlobal(boolean incompleteCode) {
    return PhpIndex.getInstance(getProject()).getNamespacesByName(getFQN());
  }

  @Override
  public PhpType resolveLocalType() {
    return PhpType.EMPTY;
  }

  @Override
  public String getSignature() {
    return "";
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpNamespaceReference(this);
    else visitor.visitElement(this);
  }
}
