/*
 * Quick fix that turns a loose equality operator into a strict one, "==" into "===" and "!=" into
 * "!==". It builds a tiny expression around the extended operator, parses it, and swaps the
 * resulting operator token in for the flagged element. The displayed name is a fixed string, while
 * the family name comes from the message bundle.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpNonStrictObjectEqualityQuickFix implements LocalQuickFix {
  public static final PhpNonStrictObjectEqualityQuickFix INSTANCE = new PhpNonStrictObjectEqualityQuickFix();

  @Override
  @Nls
  @NotNull
  public String getName() {
    return "Replace with identity comparison";
  }

  /**
   * Protected, so callers outside the package or subclasses use the shared INSTANCE.
   */
  protected PhpNonStrictObjectEqualityQuickFix() {
  }

  @Nls
  @NotNull
  public String getFamilyName() {
    String nameText = getFamilyNameText();
    return nameText;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement operation = descriptor.getPsiElement();
    // A missing element, for instance one already gone from the tree, leaves the code untouched.
    if (operation != null) {
      // Appending "=" turns "==" into "===" and "!=" into "!=="; the new operator is parsed out of a dummy expression
      String text = "1" + operation.getText() + "=" + "1" + ";";
      // The token type to extract from the parsed text is chosen by the old operator: opEQUAL maps
      // to opIDENTICAL, and any other operator maps to opNOT_IDENTICAL.
      operation.replace(PhpPsiElementFactory.createFromText(project,
                                                            PhpPsiUtil.isOfType(operation, PhpTokenTypes.opEQUAL) ?
                                                            PhpTokenTypes.opIDENTICAL
                                                                                                                  :
                                                            PhpTokenTypes.opNOT_IDENTICAL, text));
    }
  }

  private static String getFamilyNameText() {
    return PhpBundle.message("quickfix.non.strict.object.equality");
  }
}
