/*
 * Flags assignments to a declared class property when the assigned value's type cannot be
 * converted to the property's declared type, or is nullable while the property type is not. Both
 * types are resolved globally before the comparison. The inspection is limited to PHP 7.4, the
 * language level where typed properties appear.
 */
package com.jetbrains.php.lang.inspections.type;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocProperty;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpFieldAssignmentTypeMismatchInspection extends PhpInspection {
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpAssignmentExpression(AssignmentExpression assignmentExpression) {
        Project project = assignmentExpression.getProject();
        // Only assignments whose left side is a field reference and whose right side has a type
        // are checked.
        FieldReference fieldReference = ObjectUtils.tryCast(assignmentExpression.getVariable(), FieldReference.class);
        PhpTypedElement assignedValue = ObjectUtils.tryCast(assignmentExpression.getValue(), PhpTypedElement.class);
        if (fieldReference == null || assignedValue == null) return;
        Field field = ObjectUtils.tryCast(fieldReference.resolve(), Field.class);
        // Class constants and PhpDocProperty fields are skipped, as is any reference that does not
        // resolve to a Field.
        if (field == null || field.isConstant() || field instanceof PhpDocProperty) return;

        PhpType fieldType = field.getDeclaredType().global(project);
        // A property with no declared type yields an empty type and is never reported.
        if (fieldType.isEmpty()) return;
        PhpType assignedValueType = assignedValue.getType().global(project);
        // Either test alone reports. For example, a property typed int that receives a value typed
        // int|null may pass the conversion check, but is still reported because only the value is
        // nullable.
        if (!fieldType.isConvertibleFrom(assignedValueType, PhpIndex.getInstance(project)) ||
            (!fieldType.isNullable() && assignedValueType.isNullable())) {
          holder.registerProblem(
            assignmentExpression,
            PhpBundle.message("inspection.field.assignment.type.mismatch", fieldType, assignedValueType)
          );
        }
      }
    };
  }

  @Override
  protected @Nullable PhpLanguageLevel getMinimumSupportedLanguageLevel() {
    // PHP 7.4 is the language level that introduced typed properties.
    return PhpLanguageLevel.PHP740;
  }
}
