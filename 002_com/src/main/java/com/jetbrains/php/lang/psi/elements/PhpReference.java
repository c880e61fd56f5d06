package com.jetbrains.php.lang.psi.elements;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

/**
 * A name of another element that it resolves to.
 */
public interface PhpReference extends PhpExpression, PsiPolyVariantReference {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpReference;

  @Nullable
  String getName();

  default CharSequence getNameCS() {
    return getName();
  }

  @Nullable
  ASTNode getNameNode();

  /**
   * The fully qualified name the reference names, or null without a name.
   */
  @Nullable
  String getFQN();

  /**
   * The namespace the name is resolved in, with a trailing backslash.
   */
  @NotNull
  String getNamespaceName();

  /**
   * The namespace written before the name, as written.
   */
  @NotNull
  String getImmediateNamespaceName();

  /**
   * Whether the name starts with a backslash.
   */
  boolean isAbsolute();

  /**
   * What the reference names in its own file, found without the index.
   */
  Collection<? extends PhpNamedElement> resolveLocal();

  PhpType resolveLocalType();

  /**
   * What the reference names anywhere in the project.
   */
  Collection<? extends PhpNamedElement> resolveGlobal(boolean incompleteCode);

  /**
   * The signature its type is worked out from when the local type is empty.
   */
  String getSignature();
}
