package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.impl.ClassReferenceImpl;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Collection;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Marks references to methods, functions, classes, class constants, fields and constants when
 * every declaration they resolve to is deprecated and available in the current PHP version. Each
 * visitor callback passes a message template to check, where #ref stands for the reference text.
 * check resolves through multiResolve, which uses a global class lookup for class names in new
 * expressions. It then gathers quick fixes for each declaration from all registered
 * PhpDeprecationQuickFixesProvider extensions.
 */
public class PhpDeprecationInspection extends PhpInspection {
  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpMethodReference(MethodReference ref) {
        check(ref, "Method '#ref' is deprecated", holder);
      }

      @Override
      public void visitPhpFunctionCall(FunctionReference ref) {
        check(ref, "Function '#ref' is deprecated", holder);
      }

      @Override
      public void visitPhpClassReference(ClassReference ref) {
        check(ref, "Class '#ref' is deprecated", holder);
      }

      @Override
      public void visitPhpClassConstantReference(ClassConstantReference ref) {
        check(ref, "Constant '#ref' is deprecated", holder);
      }

      @Override
      public void visitPhpFieldReference(FieldReference ref) {
        check(ref, "Field '#ref' is deprecated", holder);
      }

      @Override
      public void visitPhpConstantReference(ConstantReference ref) {
        check(ref, "Constant '#ref' is deprecated", holder);
      }
    };
  }

  private static void check(PhpReference reference, String desc, ProblemsHolder holder) {
    Collection<? extends PsiElement> results = multiResolve(reference);
    // ContainerUtil.all is true for an empty collection, so without this guard every unresolved
    // reference would be reported.
    if (results.isEmpty()) {
      return;
    }

    // One candidate that is not deprecated blocks the report. For example, if a class name
    // resolves to two declarations and only one is deprecated, no warning is shown.
    if (ContainerUtil.all(results, element -> isDeprecatedDeclaration(element))) {
      // The cast to PhpNamedElement holds because every element passed the instanceof test in
      // isDeprecatedDeclaration.
      final Collection<LocalQuickFix> fixes = results.stream()
        .flatMap(element -> getFixes(reference, (PhpNamedElement)element).stream())
        .collect(Collectors.toList());

      holder.registerProblem(
        reference.getElement(),
        desc,
        ProblemHighlightType.LIKE_DEPRECATED,
        reference.getRangeInElement(),
        fixes.toArray(LocalQuickFix.EMPTY_ARRAY)
      );
    }
  }

  /**
   * A null element fails the instanceof test and so blocks the report. A deprecated declaration
   * that isn't available in the current PHP version is not reported here either.
   */
  private static boolean isDeprecatedDeclaration(PsiElement element) {
    return element instanceof PhpNamedElement &&
           ((PhpNamedElement)element).isDeprecated() &&
           PhpElementIsNotAvailableInCurrentPhpVersionInspection.isAvailableInCurrentPhpVersion((PhpNamedElement)element);
  }

  @NotNull
  public static Collection<? extends PsiElement> multiResolve(@NotNull PhpReference reference) {
    // For a class name in a new expression, the class is looked up globally by its name and
    // namespace name instead of through the reference's own resolve.
    if (reference instanceof ClassReference && reference.getParent() instanceof NewExpression) {
      final Collection<? extends PhpNamedElement> classes = ClassReferenceImpl.resolveGlobal(reference, reference.getName(),
                                                                                            reference.getNamespaceName(), true);
      return classes;
    }

    // Each resolve result is mapped to its element, which can be null.
    return ContainerUtil.map(reference.multiResolve(false), (ResolveResult resolveResult) -> resolveResult.getElement());
  }

  @NotNull
  private static Collection<LocalQuickFix> getFixes(@NotNull PsiReference deprecatedReference,
                                                    @NotNull PhpNamedElement deprecatedElement) {
    // Fixes follow the order of the extension list, and each provider may add zero or more fixes.
    final Collection<LocalQuickFix> fixes =
      PhpDeprecationQuickFixesProvider.EP_NAME.getExtensionList().stream()
        .flatMap(p -> p.createFixes(deprecatedReference, deprecatedElement).stream())
        .collect(Collectors.toList());

    return fixes;
  }
}
