/*
 * Flags repeated case expressions within a PHP switch statement. For each switch the visitor turns
 * every case condition into a comparison key with convertToString and reports any condition whose
 * key was already seen in that switch. Numeric string literals map to their trimmed unquoted text,
 * other string literals stay quoted, and any other expression maps to the joined text of its
 * children.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.psi.elements.PhpCase;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpSwitch;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import gnu.trove.THashSet;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class PhpDuplicateCaseInspection extends PhpInspection {
  private static final String DESCRIPTION_BATCH = "Duplicate case expression";
  private static final String DESCRIPTION = "Duplicate case expression: #ref";

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpSwitch(PhpSwitch switchStatement) {
        // A fresh set per switch, so duplicates are only detected among cases of the same switch.
        Set<String> conditions = new THashSet<>();

        for (PhpCase phpCase : switchStatement.getAllCases()) {
          PhpPsiElement condition = phpCase.getCondition();
          // Cases without a condition, or with empty text, have nothing to compare and are
          // skipped.
          if(condition == null || condition.getTextLength() <= 0) {
            continue;
          }

          String key = convertToString(condition);

          // add returns false when the key is already present, so only later repeats are reported:
          // for case 1, case 2, case 1 only the third is flagged.
          if(!conditions.add(key)) {
            holder.registerProblem(condition, isOnTheFly ? DESCRIPTION : DESCRIPTION_BATCH);
          }
        }
      }
    };
  }

  private static String convertToString(@NotNull PsiElement element) {
    // Compare numbers and strings non-strict
    if (element instanceof StringLiteralExpression) {
      String unquotedString = PhpCodeInsightUtil.toString(element);
      if (unquotedString != null) {
        try {
          // Parsed only to test whether the text is numeric; the value is discarded.
          Double.parseDouble(unquotedString);
          // Double.parseDouble accepts surrounding whitespace, so ' 5' is numeric and its key
          // becomes 5.
          return unquotedString.trim();
        } catch (NumberFormatException e) {
          // Quotes keep a non-numeric string such as 'abc' from matching a constant written abc.
          return "'" + unquotedString + "'";
        }
      }
    }

    return Arrays.stream(PsiEquivalenceUtil.getFilteredChildren(element, null, false))
      .map(PsiElement::getText)
      .collect(Collectors.joining());
  }
}
