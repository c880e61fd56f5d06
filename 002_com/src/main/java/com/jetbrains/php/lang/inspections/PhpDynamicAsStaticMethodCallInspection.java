/*
 * Reports calls written in static form that resolve to non-static methods, and offers a fix that
 * rewrites them as instance calls. The visitor drops trait use rules, unnamed or non-static
 * references, unresolved targets and static targets. Outside a static method it also accepts
 * parent::, self::, static:: and Class:: from the declaring class or a subclass; inside a static
 * method none of these allowances apply. Surviving calls are reported on the method name, with a
 * separate message and severity when the class type has __callStatic.
 * MakeCallDynamicQuickFix.doFix swaps :: for -> and wraps a resolved class name as (new Name).
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.NotNull;

public class PhpDynamicAsStaticMethodCallInspection extends PhpStaticVsDynamicInspectionBase {
  /**
   * Static fields initialise in textual order, so this must stay above the name field that reads
   * it.
   */
  private static final LocalQuickFix MAKE_CALL_DYNAMIC_FIX = new MakeCallDynamicQuickFix();
  public static final String MAKE_CALL_DYNAMIC_FIX_NAME = MAKE_CALL_DYNAMIC_FIX.getName();

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpMethodReference(MethodReference methodReference) {
        // Trait use rules refer to methods with :: syntax but are not calls.
        if(PhpPsiUtil.isOfType(methodReference.getParent(), PhpStubElementTypes.TRAIT_USE_RULE)) {
          return;
        }
        String methodName = methodReference.getName();
        if (methodName == null) {
          return;
        }
        if (!methodReference.isStatic()) {
          return;
        }
        PsiReference reference = methodReference.getReference();
        if (reference == null) {
          return;
        }
        PsiElement resolvedElement = reference.resolve();
        // Unresolved targets, non-method targets and static methods are all acceptable.
        if (!(resolvedElement instanceof Method) || ((Method) resolvedElement).isStatic()){
          return;
        }

        // Finds the nearest enclosing method without crossing a class boundary; when that method
        // is static, the allowances below are skipped and even self::method() is reported.
        Method containingMethod = PhpPsiUtil.getParentByCondition(methodReference, true, Method.INSTANCEOF, PhpClass.INSTANCEOF);
        if (containingMethod == null || !containingMethod.isStatic()) {
          PhpExpression classReference = methodReference.getClassReference();
          if (classReference == null) {
            return;
          }

          String s = classReference.getName();
          if ("parent".equals(s) || "static".equals(s) || "self".equals(s)) {
            // parent:: self:: static:: call to dynamic method is allowed
            return;
          }

          // Class:: is also allowed inside the declaring class or its subclasses
          PhpClass referringClass = PsiTreeUtil.getParentOfType(methodReference, PhpClass.class);
          PhpClass declaringClass = ((Method)resolvedElement).getContainingClass();
          // isSuperClass is asked whether the declaring class is an ancestor of the referring one:
          // with B extends A, A::foo() written inside B is accepted.
          if (referringClass != null && declaringClass != null &&
              (declaringClass.equals(referringClass) || PhpClassHierarchyUtils.isSuperClass(declaringClass, referringClass, false))) {
            return;
          }
        }

        Project project = methodReference.getProject();
        // The class type is globalized so the index can look up __callStatic on it.
        PhpType type = methodReference.getClassReference().getType().global(project);
        boolean hasMagic = PhpCodeInsightUtil.hasMagicMethod(type, PhpIndex.getInstance(project), "__callStatic");
        if (hasMagic) {
          // The base class setting decides whether calls resolvable through __callStatic are
          // reported at all.
          if (!isShowForMagic()) {
            return;
          }
          holder.registerProblem(methodReference.getNameNode().getPsi(),
                                 PhpBundle.message("inspection.dynamic.method.called.as.static.problem.magic"),
                                 getMagicHighlightType(),
                                 MAKE_CALL_DYNAMIC_FIX);
        }
        else {
          holder.registerProblem(methodReference.getNameNode().getPsi(),
                                 PhpBundle.message("inspection.dynamic.method.called.as.static.problem"),
                                 MAKE_CALL_DYNAMIC_FIX);
        }
      }
    };
  }

  public static class MakeCallDynamicQuickFix extends PhpQuickFixBase {
    @Override
    @NotNull
    public String getFamilyName() {
      return "Make call dynamic";
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // The descriptor points at the method name node, so the search climbs to the enclosing
      // member reference, stopping at the statement.
      MemberReference methodReference = PhpPsiUtil.getParentByCondition(descriptor.getPsiElement(), false, MemberReference.INSTANCEOF, Statement.INSTANCEOF);
      // Reports an error when no reference is found or doFix fails.
      if (methodReference == null || !doFix(project, methodReference)) {
        showErrorMessage(project, PhpBundle.message("quickfix.can.not.find.static.method.reference"), methodReference);
      }
    }

    public static boolean doFix(@NotNull Project project, @NotNull MemberReference methodReference) {
      PhpExpression classReference = methodReference.getClassReference();

      // ::  ->
      PsiElement arrow = PhpPsiElementFactory.createArrow(project);
      // Locates the :: token; without it there is nothing to convert, so false is returned.
      PsiElement scopeResolution = PhpPsiUtil.getChildOfType(methodReference, PhpTokenTypes.SCOPE_RESOLUTION);
      if (scopeResolution == null) {
        showErrorMessage(project, PhpBundle.message("quickfix.can.not.find.static.method.reference"), methodReference);
        return false;
      }
      // classReference was taken before this replacement, so it still points at the class part of
      // the call.
      scopeResolution.replace(arrow);

      // ClassName -> (new ClassName)
      if (classReference instanceof ClassReference) {
        PsiElement resolve = ((ClassReference)classReference).resolve();
        if (resolve instanceof PhpClass) {
          PhpType phpType = new PhpType().add(resolve);
          String name = phpType.toStringRelativized(methodReference.getNamespaceName());
          PhpPsiElement expr = PhpPsiElementFactory.createPhpPsiFromText(
            project, PhpElementTypes.PARENTHESIZED_EXPRESSION, "(new " + name + ")");

          classReference.replace(expr);
        }
      }
      // Also true when the class part was left alone, so $x::bar() becomes $x->bar().
      return true;
    }
  }
}
