package com.jetbrains.php.lang.psi.elements;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.Processor;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

/**
 * A declaration with a name.
 */
public interface PhpNamedElement extends PhpTypedElement, PsiNamedElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpNamedElement;
  PhpNamedElement[] EMPTY_ARRAY = new PhpNamedElement[0];

  String getName();

  CharSequence getNameCS();

  @Nullable
  ASTNode getNameNode();

  @Nullable
  PsiElement getNameIdentifier();

  /**
   * The fully qualified name, e.g. "\A\B" for class B of namespace A.
   */
  String getFQN();

  /**
   * The namespace with a leading and a trailing backslash, "\" for the global one.
   */
  @NotNull
  String getNamespaceName();

  @Nullable
  PhpDocComment getDocComment();

  /**
   * Hands the doc comments that describe the element to the processor.
   */
  void processDocs(Processor<PhpDocComment> processor);

  boolean isDeprecated();

  boolean isInternal();

  /**
   * Its icon; none by default.
   */
  default Icon getIcon() {
    return null;
  }

  /**
   * The type its doc comment states; none by default.
   */
  @NotNull
  default PhpType getDocType() {
    return PhpType.EMPTY;
  }
}
