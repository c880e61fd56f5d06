/*
 * Provides a quick fix that turns a static PHP method into an instance method. It first makes each
 * static call to the method dynamic and then changes the method's modifier. References are
 * searched before the write action, and the edits happen only if the method and every reference
 * can be written.
 */
package com.jetbrains.php.lang.inspections.classes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.jetbrains.php.lang.inspections.PhpDynamicAsStaticMethodCallInspection;
import com.jetbrains.php.lang.inspections.quickfix.PhpChangeMethodModifiersQuickFix;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.refactoring.move.member.PhpMoveMemberProcessor;

import java.util.Collection;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpMakeMethodNonStaticQuickFix implements LocalQuickFix {
  /**
   * The fix keeps no state, so one shared instance serves every problem.
   */
  static final LocalQuickFix INSTANCE = new PhpMakeMethodNonStaticQuickFix();

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return "Make method non-static";
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    // The fix uses the method enclosing the problem's start element and does nothing when there is
    // none.
    Method method = PhpPsiUtil.getParentByCondition(descriptor.getStartElement(), false, Method.INSTANCEOF);
    if (method == null) {
      return;
    }

    // Only method-call references are kept, and collecting them into a set removes duplicates.
    Collection<MethodReference> references = StreamEx.of(PhpMoveMemberProcessor.findReferences(method))
                                                     .select(MethodReference.class)
                                                     .collect(Collectors.toSet());
    WriteAction.run(
      () -> {
        if (!CommonRefactoringUtil.checkReadOnlyStatus(method)) return;
        // If any calling file cannot be made writable, nothing is changed, so calls and
        // declaration stay consistent.
        if (references.stream().anyMatch(r -> !CommonRefactoringUtil.checkReadOnlyStatus(r.getElement()))) return;
        for (MethodReference reference : references) {
          //noinspection ConstantConditions
          if (reference != null) {
            // Each call is rewritten before the declaration changes.
            PhpDynamicAsStaticMethodCallInspection.MakeCallDynamicQuickFix.doFix(project, reference);
          }
        }
        // The new modifier is the current one with its state switched to DYNAMIC, leaving the
        // other parts of the modifier as they were.
        PhpChangeMethodModifiersQuickFix.changeMethodModifier(method, method.getModifier().copy(PhpModifier.State.DYNAMIC));
      }
    );
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }
}
