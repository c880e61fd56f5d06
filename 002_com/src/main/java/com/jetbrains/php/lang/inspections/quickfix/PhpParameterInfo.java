package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A parameter to declare: its name, the types of what is passed for it (null aside) and whether null is passed too.
 */
public class PhpParameterInfo {
  private final String myName;
  private final List<String> myTypes;
  private final boolean myNullable;

  public PhpParameterInfo(@NotNull String name) {
    this(name, Collections.emptyList(), false);
  }

  public PhpParameterInfo(@NotNull String name, @NotNull List<String> types, boolean nullable) {
    myName = name;
    myTypes = types;
    myNullable = nullable;
  }

  public @NotNull String getName() {
    return myName;
  }

  public boolean isNullable() {
    return myNullable;
  }

  public @NotNull PhpType createType() {
    PhpType type = new PhpType();
    myTypes.forEach(type::add);
    return myNullable ? type.add(PhpType.NULL) : type;
  }

  /**
   * Its types as they can be declared in the scope: arrays of a type as array, classes by their names there; mixed left out.
   */
  public @NotNull Collection<String> getTypeHints(@NotNull Project project, @Nullable PhpPsiElement scope) {
    Set<String> hints = new LinkedHashSet<>();
    for (String type : myTypes) {
      if (PhpType.isUnresolved(type) || PhpType.isMixedType(type) || PhpType.isNull(type)) continue;
      if (PhpType.isPluralType(type) || PhpType.isArray(type)) hints.add("array");
      else if (PhpType.isPrimitiveType(type)) hints.add(PhpType.toString(type));
      else hints.add(scope != null ? PhpCodeInsightUtil.createQualifiedName(scope, type) : type);
    }
    return hints;
  }
}
