/*
 * Flags class properties that have no declared type, from PHP 7.4 on, and offers a quick fix that
 * adds one when a single concrete type can be worked out. The visitor skips constants, doc-comment
 * properties and fields that FieldImpl.getDeclaredTypeClassReference resolves. It then takes the
 * field's inferred type, or the type of its only getter when inference gives nothing but null.
 * composeType rejects types that cannot appear in a property declaration, widens true/false to
 * bool and plural types to array, and adds null for a nullable default. Only a result with one
 * non-null type that fits the default value gets the fix.
 */
package com.jetbrains.php.lang.inspections.type;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.annotator.PhpAnnotatorVisitor;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocProperty;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.inspections.quickfix.type.PhpAddInferredTypeAsPropertyTypeQuickFix;
import com.jetbrains.php.lang.inspections.quickfix.type.PhpChangeFieldTypeToMatchSuperQuickFix;
import com.jetbrains.php.lang.intentions.generators.PhpAccessorsGenerator;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.impl.FieldImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpMissingFieldTypeInspection extends PhpInspection {
  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpField(Field field) {
        // Doc-comment properties and fields whose declared-type reference resolves are out of
        // scope, as are constants.
        if (field.isConstant() ||
            field instanceof PhpDocProperty ||
            FieldImpl.getDeclaredTypeClassReference(field) != null) {
          return;
        }

        PsiElement nameIdentifier = field.getNameIdentifier();

        // The problem is anchored on the name identifier, so a field without one cannot be
        // highlighted and is skipped.
        if (nameIdentifier == null) {
          return;
        }

        Project project = field.getProject();

        PhpType fieldType = field.getType().global(project);

        // Inference that yields nothing or only null, as for a field whose only default is null,
        // falls back to a getter. If that also gives nothing or void, the warning is registered
        // without a quick fix.
        if (fieldType.filterNull().isEmpty()) {
          PhpType typeFromGetter = getTypeFromGetter(project, field);
          if (typeFromGetter.isEmpty() || typeFromGetter.equals(PhpType.VOID)) {
            holder.registerProblem(nameIdentifier, PhpBundle.message("inspection.missing.field.type"));
            return;
          }
          fieldType = typeFromGetter;
        }

        PhpType inferredType = getSuitableTypeForFieldTypeDeclaration(project, field, fieldType);

        if (!inferredType.isEmpty()) {
          String typeStr = PhpChangeFieldTypeToMatchSuperQuickFix.getDeclaredTypeString(inferredType, field);
          // If no declaration string can be built for the type, nothing is reported at all, not
          // even the plain warning.
          if (typeStr == null) {
            return;
          }
          holder.registerProblem(nameIdentifier, PhpBundle.message("inspection.missing.field.type"),
                                 new PhpAddInferredTypeAsPropertyTypeQuickFix(inferredType, typeStr, isOnTheFly));
        }
      }
    };
  }

  @NotNull
  private static PhpType getTypeFromGetter(@NotNull Project project, @NotNull Field field) {
    PhpClass clazz = field.getContainingClass();
    if (clazz == null) {
      return PhpType.EMPTY;
    }

    Method[] getters = new PhpAccessorsGenerator(clazz, field).findGetters();
    if (getters.length != 1) {
      return PhpType.EMPTY;
    }
    return getters[0].getType().global(project);
  }

  @Nullable
  @Override
  protected PhpLanguageLevel getMinimumSupportedLanguageLevel() {
    // Typed properties need PHP 7.4.
    return PhpLanguageLevel.PHP740;
  }

  /**
   * Constructs suitable type for field type declaration by appending default or nullable value type to {@code fieldType}
   *
   * @return the composed type, or an empty type if no single suitable type exists
   */
  @NotNull
  private static PhpType getSuitableTypeForFieldTypeDeclaration(@NotNull Project project,
                                                                @NotNull Field field,
                                                                @NotNull PhpType fieldType) {
    // A default that is not a typed element counts as EMPTY. Its type later decides nullability
    // and is checked against the composed type.
    PhpTypedElement defaultValue = ObjectUtils.tryCast(field.getDefaultValue(), PhpTypedElement.class);
    PhpType defaultValueType = defaultValue != null ? defaultValue.getType().global(project) : PhpType.EMPTY;

    PhpType composedType = composeType(fieldType, defaultValueType);

    // For example, inferred \int|\string has two candidates and gives EMPTY. Inferred \int with a
    // null default composes to \int|null, whose non-null part has size 1, so it is kept.
    if (composedType.filterNull().size() != 1) {
      // there are more than one suitable candidate
      // don't know which type to pick/suggest in the quick fix
      return PhpType.EMPTY;
    }

    return PhpAnnotatorVisitor.isPropertyDefaultValueTypeCompatible(composedType, defaultValueType) ? composedType : PhpType.EMPTY;
  }

  @NotNull
  public static PhpType composeType(@NotNull PhpType inferredType, @NotNull PhpType defaultValueType) {
    PhpType filteredType = inferredType.filterOut(NOT_APPLICABLE_TYPE_IN_FIELD_DECLARATION);

    // For example, \int|\mixed filters to one type against two inferred, so the whole type is
    // rejected rather than partly suggested.
    if (filteredType.size() != inferredType.size()) {
      // it contains type(s) not applicable in a field declaration
      return PhpType.EMPTY;
    }

    PhpType result = new PhpType();
    for (String phpType : filteredType.getTypes()) {
      // A field inferred as \false or \true is declared as bool. Plural types such as \Foo[]
      // become array, since element types cannot be declared.
      if (phpType.equalsIgnoreCase("\\false") ||
          phpType.equalsIgnoreCase("\\true")) {
        result.add(PhpType.BOOLEAN);
      }
      else if (PhpType.isPluralType(phpType)) {
        result.add(PhpType.ARRAY);
      }
      else {
        result.add(phpType);
      }
    }

    // The default value's nullability, not the inferred type's, adds null here, so the declaration
    // accepts a null default.
    if (defaultValueType.isNullable()) {
      result.add(PhpType.NULL);
    }

    return result;
  }

  /**
   * Member types that make composeType reject the whole inferred type.
   */
  private static final Predicate<String> NOT_APPLICABLE_TYPE_IN_FIELD_DECLARATION = Predicates.or(
    PhpType::isMixedType,
    PhpType::isAnonymousClass,
    PhpLangUtil::isClassNameSpecial,
    PhpType::isCallableType,
    type -> "\\resource".equalsIgnoreCase(type),
    type -> "\\void".equalsIgnoreCase(type)
  );
}
