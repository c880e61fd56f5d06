/*
 * Holds an expected argument that names a constant by its fully qualified name. That name is both
 * its value, which the inherited equals and hashCode use, and what getNamedElement looks up in the
 * PHP index.
 */
package com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An expected argument that is a constant, by its fully qualified name.
 */
public class PhpExpectedFunctionConstantArgument extends PhpExpectedFunctionArgument {
  @NotNull
  private final String myFqn;

  public PhpExpectedFunctionConstantArgument(@NotNull String fqn, int argumentIndex, int order, @Nullable String argumentSet, boolean isFlag) {
    super(argumentIndex, order, argumentSet, isFlag);
    myFqn = fqn;
  }

  @Override
  public @Nullable PhpNamedElement getNamedElement(@NotNull Project project) {
    // Takes the first constant the index returns for the name, so with several declarations the
    // result follows the index's order; null when the index has none.
    return ContainerUtil.getFirstItem(PhpIndex.getInstance(project).getConstantsByFQN(myFqn));
  }

  @NotNull
  @Override
  public String getValue() {
    return myFqn;
  }

  /**
   * A reference to the constant of the name.
   */
  @Override
  public boolean matches(@NotNull PsiElement actualArgument) {
    // A reference is resolved, not compared by text, so an unresolved reference, or one that
    // resolves to something other than a Constant, never matches even with the same name.
    if (!(actualArgument instanceof ConstantReference)) return false;
    PsiElement constant = ((ConstantReference)actualArgument).resolve();
    return constant instanceof Constant && myFqn.equals(((Constant)constant).getFQN());
  }
}
