// Stand-in for the PHP plug-in's PSI: the base of PHP elements, made from their tree nodes.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Arrays;

public class PhpPsiElementImpl<T extends StubElement> extends StubBasedPsiElementBase<T> implements PhpPsiElement {
  public PhpPsiElementImpl(ASTNode node) {
    super(node);
  }

  public PhpPsiElementImpl(T stub, IStubElementType nodeType) {
    super(stub, nodeType);
  }

  /** The children that are no tokens or white space, as the host gives a PHP element's children. */
  @Override
  public PsiElement[] getChildren() {
    return Arrays.stream(super.getChildren()).filter(child -> child.getNode() instanceof CompositeElement).toArray(PsiElement[]::new);
  }

  @Override
  public PhpPsiElement getFirstPsiChild() {
    return findNextPhpPsiElement(getFirstChild());
  }

  @Override
  public PhpPsiElement getNextPsiSibling() {
    return findNextPhpPsiElement(getNextSibling());
  }

  @Override
  public PhpPsiElement getPrevPsiSibling() {
    for (PsiElement sibling = getPrevSibling(); sibling != null; sibling = sibling.getPrevSibling()) {
      if (sibling instanceof PhpPsiElement element) return element;
    }
    return null;
  }

  /** An element without a name of its own answers null. */
  @Override
  public String getName() {
    return null;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpElement(this);
    else visitor.visitElement(this);
  }

  /** The element itself, or the first sibling after it, that is a PHP element; or null. */
  public static PhpPsiElement findNextPhpPsiElement(PsiElement element) {
    for (PsiElement sibling = element; sibling != null; sibling = sibling.getNextSibling()) {
      if (sibling instanceof PhpPsiElement phpElement) return phpElement;
    }
    return null;
  }

  /** The element itself, or the first sibling before it, that is a PHP element; or null. */
  public static PhpPsiElement findPrevPhpPsiElement(PsiElement element) {
    for (PsiElement sibling = element; sibling != null; sibling = sibling.getPrevSibling()) {
      if (sibling instanceof PhpPsiElement phpElement) return phpElement;
    }
    return null;
  }

  public static String toStringWithValue(PsiElement element, String value) {
    return element.getNode().getElementType() + ": " + value;
  }

  @Override
  public String toString() {
    return toStringWithValue(this, getText());
  }
}
