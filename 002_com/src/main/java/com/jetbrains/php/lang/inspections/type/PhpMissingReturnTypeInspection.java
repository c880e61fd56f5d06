/*
 * Reports functions and methods with no return type declaration, from PHP 7.0 on, and offers a
 * quick fix that adds a computed type hint. Both visitor callbacks go through doCheck. The method
 * callback first skips doc-comment methods, constructors and __destruct. doCheck reports only when
 * PhpAddMethodDeclarationQuickFix.createTypeHint returns a non-empty hint. The quick fix
 * recomputes that hint when applied and writes it with PhpChangeSignatureProcessor.addReturnType.
 */
package com.jetbrains.php.lang.inspections.type;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.inspections.quickfix.PhpAddMethodDeclarationQuickFix;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureProcessor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpMissingReturnTypeInspection extends PhpInspection {
  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpFunction(Function function) {
        doCheck(function, holder);
      }

      @Override
      public void visitPhpMethod(Method method) {
        // Methods declared in doc comments have no signature that a return type could be added to.
        if (method instanceof PhpDocMethod) {
          return;
        }
        // Constructors and destructors cannot declare a return type, so they are never flagged.
        if (method.getMethodType(false) == Method.MethodType.CONSTRUCTOR ||
            "__destruct".equalsIgnoreCase(method.getName())) {
          return;
        }
        doCheck(method, holder);
      }
    };
  }

  public void doCheck(Function function, @NotNull ProblemsHolder holder) {
    PhpReturnType type = function.getReturnType();

    // A function that already declares a return type is left alone.
    if (type != null) {
      return;
    }

    String hint = PhpAddMethodDeclarationQuickFix.createTypeHint(function, function, false, false);

    // An empty hint means no type could be computed. The inspection then stays silent, so every
    // reported problem carries a fix.
    if (hint.isEmpty()) {
      return;
    }

    // Functions without a name identifier, such as closures, are highlighted on their first child
    // element instead.
    PsiElement identifier = ObjectUtils.notNull(function.getNameIdentifier(), function::getFirstChild);

    holder.registerProblem(identifier, "Missing function's return type declaration", new PhpAddReturnTypeQuickFix(hint));
  }

  @Nullable
  @Override
  protected PhpLanguageLevel getMinimumSupportedLanguageLevel() {
    return PhpLanguageLevel.PHP700;
  }

  private static class PhpAddReturnTypeQuickFix implements LocalQuickFix {
    /**
     * Used only for the fix's label. The type actually inserted is recomputed in applyFix.
     */
    private final String myTypeHint;

    private PhpAddReturnTypeQuickFix(String typeHint) {
      myTypeHint = typeHint;
    }

    @Override
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    public String getFamilyName() {
      return String.format("Add '%s' as the function's return type", myTypeHint);
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // Climbs from the highlighted element to the enclosing Function. Recomputing the hint here
      // means the inserted type reflects the code as it stands when the fix runs, which may differ
      // from the label if the code was edited since.
      Function function = PhpPsiUtil.<Function>getParentByCondition(descriptor.getStartElement(), Function.INSTANCEOF);
      if (function == null) {
        return;
      }
      String hint = PhpAddMethodDeclarationQuickFix.createTypeHint(function, function, false, false);
      if (hint.isEmpty()) {
        return;
      }
      // A hint that has become empty by now leaves the function unchanged.
      PhpChangeSignatureProcessor.addReturnType(function, hint);
    }
  }
}
