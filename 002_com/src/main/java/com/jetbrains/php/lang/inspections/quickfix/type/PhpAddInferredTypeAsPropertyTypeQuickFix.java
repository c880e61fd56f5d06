package com.jetbrains.php.lang.inspections.quickfix.type;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import org.jetbrains.annotations.NotNull;

/**
 * Declares the type inferred for a property, written as the text given, as its type.
 */
public class PhpAddInferredTypeAsPropertyTypeQuickFix extends PhpQuickFixBase {
  private final PhpType myType;
  private final String myTypeText;

  /**
   * Editor and batch runs apply it alike, so whether the run is on the fly doesn't change it.
   */
  public PhpAddInferredTypeAsPropertyTypeQuickFix(PhpType type, String typeText, boolean isOnTheFly) {
    myType = type;
    myTypeText = typeText;
  }

  @Override
  public @NotNull String getFamilyName() {
    return PhpBundle.message("quickfix.add.inferred.property.type", myTypeText);
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    Field field = PhpChangeFieldTypeToMatchSuperQuickFix.getTargetField(descriptor.getStartElement());
    if (field != null) PhpChangeFieldTypeToMatchSuperQuickFix.changeFieldType(project, field, myType);
  }
}
