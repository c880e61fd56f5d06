/*
 * Quick fix that makes an abstract method concrete. It first resets the method's modifier to the
 * implemented form, then adds a stub body if the method has none. It finds the method by walking
 * up from the problem's start element, and does nothing when no method encloses it.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpModifier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpMakeMethodNonAbstractQuickFix implements LocalQuickFix {
  public static final LocalQuickFix INSTANCE = new PhpMakeMethodNonAbstractQuickFix();

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return "Make method non-abstract";
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    Method method = (Method)PhpPsiUtil.getParentByCondition(descriptor.getStartElement(), false, Method.INSTANCEOF);
    if (method == null) {
      return;
    }

    // Only the abstractness part of the copied modifier changes; the other modifier parts are
    // carried over from the original.
    PhpChangeMethodModifiersQuickFix.changeMethodModifier(method, method.getModifier().copy(PhpModifier.Abstractness.IMPLEMENTED));
    this.addBody(method);
  }

  protected void addBody(Method method) {
    // A method that already has a group statement is left as it is, so applying the fix twice adds
    // no second body.
    if (PhpPsiUtil.getChildByCondition(method, GroupStatement.INSTANCEOF) == null) {
      // Borrow the body of a generated stub method and put it in place of the method's last child
      Method dummyMethod = PhpPsiElementFactory.createMethod(method.getProject(), String.format("public function a() {\n        // TODO: Implement %s() method.\n" + "    }", method.getName()));
      PsiElement body = PhpPsiUtil.getChildByCondition(dummyMethod, GroupStatement.INSTANCEOF);
      if (body != null) {
        // Whatever node is the method's last child gets replaced by the borrowed body.
        PsiElement child = method.getLastChild();
        child.replace(body);
      }
    }
  }
}
