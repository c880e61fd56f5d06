package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Variable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

/**
 * A branch into a catch clause, or past it.
 */
public interface PhpCatchConditionInstruction extends PhpInstruction {
  @NotNull
  Collection<ClassReference> getExceptionTypes();

  @Nullable
  Variable getException();

  /**
   * Whether the branch is taken when the exception is of a type the clause catches.
   */
  boolean getResult();
}
