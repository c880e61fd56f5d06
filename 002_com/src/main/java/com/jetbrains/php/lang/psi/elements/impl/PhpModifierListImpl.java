/*
 * Represents a PHP modifier list. Each has* check looks for one keyword token among the list's
 * direct children, so order and repeats do not affect the result. accept sends PHP visitors to
 * their modifier-list hook and any other visitor to the generic one.
 */
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.NotNull;

public class PhpModifierListImpl extends PhpASTElementImpl implements PhpModifierList {
  public PhpModifierListImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor) {
      ((PhpElementVisitor) visitor).visitPhpModifierList(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  public boolean hasPublic() {
    // Matches only direct children, so a keyword nested deeper is not found.
    return getNode().findChildByType(PhpTokenTypes.kwPUBLIC) != null;
  }

  public boolean hasProtected() {
    return getNode().findChildByType(PhpTokenTypes.kwPROTECTED) != null;
  }

  public boolean hasPrivate() {
    return getNode().findChildByType(PhpTokenTypes.kwPRIVATE) != null;
  }

  @Override
  public boolean hasFinal() {
    return getNode().findChildByType(PhpTokenTypes.kwFINAL) != null;
  }

  @Override
  public boolean hasAbstract() {
    return getNode().findChildByType(PhpTokenTypes.kwABSTACT) != null;
  }

  public boolean hasStatic() {
    return getNode().findChildByType(PhpTokenTypes.kwSTATIC) != null;
  }

  public String toString() {
    // Includes the source text, so the debug string shows the actual modifiers.
    return PhpPsiElementImpl.toStringWithValue(this, getText());
  }
}
