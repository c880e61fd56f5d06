/*
 * Declares a missing called method as a @method tag in its class's doc comment. The fix keeps no
 * state, so a single shared instance serves. applyFix finds the member reference, gets the class
 * through PhpAddMethodDeclarationQuickFix's validation, and builds the tag from the call's name
 * and its parameter list. It then inserts the tag in a write action of its own.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import org.jetbrains.annotations.NotNull;

/**
 * Declares a called method that doesn't exist as a magic one: a @method tag of it in the class's doc comment.
 */
public class PhpAddMethodTagQuickFix extends PhpQuickFixBase {
  /**
   * Holds no state, so one instance is shared.
   */
  public static final PhpAddMethodTagQuickFix INSTANCE = new PhpAddMethodTagQuickFix();

  @Override
  public @NotNull String getFamilyName() {
    return "Add @method tag";
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = descriptor.getPsiElement();
    MemberReference reference = PsiTreeUtil.getParentOfType(element, MemberReference.class, false);
    // Nothing is done without a reference or when the class lookup returns null.
    PhpClass klass = reference != null ? PhpAddMethodDeclarationQuickFix.findClassWithValidation(project, element, reference) : null;
    if (klass == null) {
      return;
    }
    // A static call, such as Foo::bar(1), gives "@method static bar" followed by the parameter
    // list built from the call's arguments.
    String tag = "@method " + (reference.getReferenceType().isStatic() ? "static " : "") + reference.getName() +
                 PhpAddMethodDeclarationQuickFix.makeParameterList(project, PhpAddMethodDeclarationQuickFix.getParametersInfos(reference), klass, true, false);
    // The edit needs its own write action, because startInWriteAction returns false and applyFix
    // runs outside one.
    WriteAction.run(() -> PhpCodeEditUtil.insertDocMethodBeforeClass(klass, PhpPsiElementFactory.createPhpDocTag(project, tag)));
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }
}
