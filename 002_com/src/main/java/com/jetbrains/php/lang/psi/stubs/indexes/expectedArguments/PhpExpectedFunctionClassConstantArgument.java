/*
 * An expected argument that names a class constant by class FQN and constant name. It can locate
 * the declared constant through the PHP index, renders itself as "Class.CONSTANT", and matches a
 * call argument only when that argument is a class constant reference resolving to a constant
 * field with the same class and name.
 */
package com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpExpectedFunctionClassConstantArgument extends PhpExpectedFunctionArgument {

  @NotNull
  private final String myClassFqn;
  @NotNull
  private final String myConstantName;

  public PhpExpectedFunctionClassConstantArgument(@NotNull String classFqn,
                                                  @NotNull String constantName,
                                                  int argumentIndex,
                                                  int order,
                                                  @Nullable String argumentSet,
                                                  boolean isFlag) {
    super(argumentIndex, order, argumentSet, isFlag);
    myClassFqn = classFqn;
    myConstantName = constantName;
  }

  @Override
  public @Nullable
  PhpNamedElement getNamedElement(@NotNull Project project) {
    PhpIndex index = PhpIndex.getInstance(project);
    // Looks through every class found under the FQN, takes each one's own field with the stored
    // name, and returns the first field that is a constant, or null when none exists.
    return StreamEx.of(index.getAnyByFQN(myClassFqn)).map(phpClass -> phpClass.findOwnFieldByName(myConstantName, true)).nonNull()
                   .findFirst(Field::isConstant)
                   .orElse(null);
  }

  @NotNull
  @Override
  public String getValue() {
    // Joins the two parts with a dot, so "\Foo" and "BAR" give "\Foo.BAR"; the index stores the
    // parts separately rather than this string.
    return myClassFqn + "." + myConstantName;
  }

  @Override
  public boolean matches(@NotNull PsiElement actualArgument) {
    // Compares the resolved field's containing class rather than the class name written at the
    // call site. An unresolved reference, a target that is not a Field, or a field without a
    // containing class all give false.
    if (actualArgument instanceof ClassConstantReference) {
      PsiElement resolve = ((ClassConstantReference)actualArgument).resolve();
      Field classConstant = ObjectUtils.tryCast(resolve, Field.class);
      if (classConstant != null) {
        PhpClass clazz = classConstant.getContainingClass();
        if (clazz != null) {
          return PhpLangUtil.equalsClassNames(clazz.getFQN(), myClassFqn) &&
                 PhpLangUtil.equalsClassNames(classConstant.getName(), myConstantName);
        }
      }
    }
    return false;
  }

  @NotNull
  public String getClassFqn() {
    return myClassFqn;
  }

  @NotNull
  public String getConstantName() {
    return myConstantName;
  }
}
