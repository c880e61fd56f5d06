/*
 * A quick fix that writes a numeric literal again with its separators taken out, one shared
 * instance serving every problem it is offered for.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a number without the _ between its digits: 1_000 becomes 1000.
 */
public class PhpRemoveNumericLiteralsSeparatorsQuickFix extends PhpQuickFixBase {
  public static final PhpRemoveNumericLiteralsSeparatorsQuickFix INSTANCE = new PhpRemoveNumericLiteralsSeparatorsQuickFix();

  @Override
  public @NotNull String getFamilyName() {
    return "Remove numeric literal separators";
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement number = descriptor.getPsiElement();
    // The factory parses the text as a statement, hence the added ';', and hands back its NUMBER
    // element: 0xFF_FF becomes 0xFFFF;, whose 0xFFFF replaces the old literal in place.
    number.replace(PhpPsiElementFactory.createPhpPsiFromText(project, PhpElementTypes.NUMBER, number.getText().replace("_", "") + ";"));
  }
}
