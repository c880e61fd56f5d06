package com.jetbrains.php.lang.psi.elements;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayFactory;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

/**
 * A rule of a trait use: what a method of the trait is called or which one wins.
 */
public interface PhpTraitUseRule extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpTraitUseRule;
  ArrayFactory<PhpTraitUseRule> ARRAY_FACTORY = PhpTraitUseRule[]::new;

  Method[] getMethods();

  /**
   * The new name "as" gives the method, or null.
   */
  @Nullable
  String getAlias();

  /**
   * Whether it is a "A::m insteadof B" rule.
   */
  boolean isInsteadOf();

  /**
   * The method the rule is about.
   */
  Method getOriginal();

  /**
   * The reference to the method the rule is about: m or A::m.
   */
  MethodReference getOriginalReference();

  /**
   * The traits after insteadof.
   */
  Collection<ClassReference> getOverrides();

  /**
   * The node of the alias name.
   */
  ASTNode getNameNode();

  /**
   * The names of the traits of the use statement the rule is in.
   */
  String[] getTraitNames();
}
