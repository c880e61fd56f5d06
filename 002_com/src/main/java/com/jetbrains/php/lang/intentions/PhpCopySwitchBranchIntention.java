/*
 * Fills an empty switch case body with a copy of the next case's body. isAvailable requires the
 * caret's case to have a body with no statements and the following sibling case to break
 * explicitly, as judged by PhpDuplicateSwitchCaseBodyInspection. invoke does not recheck those
 * conditions and copies whatever body the next sibling has.
 */
package com.jetbrains.php.lang.intentions;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.php.lang.inspections.probablyBug.PhpDuplicateSwitchCaseBodyInspection;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.PhpCase;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCopySwitchBranchIntention extends BaseElementAtCaretIntentionAction {
  public static final String NAME = "Copy 'switch' branch";

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    PhpCase phpCase = PhpPsiUtil.getParentByCondition(element, false, PhpCase.INSTANCEOF);
    if (phpCase == null) {
      return false;
    }

    // Example: in case 1: case 2: foo(); break; the first case qualifies and receives a copy of
    // foo(); break;.
    return hasEmptyBody(phpCase) && phpCaseWithExplicitBreak(PhpPsiUtil.getNextSiblingIgnoreWhitespace(phpCase, true));
  }

  private static boolean phpCaseWithExplicitBreak(PsiElement phpCase) {
    return phpCase instanceof PhpCase && PhpDuplicateSwitchCaseBodyInspection.explicitlyBreaks(getBody(phpCase));
  }

  private static boolean hasEmptyBody(@Nullable PhpCase phpCase) {
    GroupStatement gs = getBody(phpCase);
    // A case without a GroupStatement child counts as not empty.
    return gs != null && gs.getStatements().length == 0;
  }

  private static GroupStatement getBody(@Nullable PsiElement phpCase) {
    // Returns the first GroupStatement child, or null when there is none; the cast matches the
    // condition.
    return (GroupStatement)PhpPsiUtil.getChildByCondition(phpCase, GroupStatement.INSTANCEOF);
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    PhpCase phpCase = PhpPsiUtil.getParentByCondition(element, false, PhpCase.INSTANCEOF);
    if (phpCase == null) {
      return;
    }

    PsiElement nextCaseWithNonEmptyBody = PhpPsiUtil.getNextSiblingIgnoreWhitespace(phpCase, true);
    if (nextCaseWithNonEmptyBody == null) {
      return;
    }

    GroupStatement body = getBody(nextCaseWithNonEmptyBody);
    if (body == null) {
      return;
    }

    // copy() gives a detached duplicate, so the next case keeps its own body.
    getBody(phpCase).replace(body.copy());
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return NAME;
  }

  @NotNull
  @Override
  public String getText() {
    return getFamilyName();
  }
}
