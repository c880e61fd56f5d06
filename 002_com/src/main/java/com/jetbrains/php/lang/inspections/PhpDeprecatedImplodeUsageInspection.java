/*
 * Flags calls to implode or join whose first argument is typed as an array and whose second is
 * typed exactly as a string, and offers a fix that swaps the two arguments. The visitor resolves
 * each call, requires exactly one resolved function FQN, and then compares the types of the first
 * two arguments. Each type is first completed against the project and stripped of unknown parts.
 * The fix keeps a pointer to the call and reads its arguments again both when showing its text and
 * when applying, so it always acts on the current tree.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Set;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpDeprecatedImplodeUsageInspection extends PhpInspection {
  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpFunctionCall(FunctionReference reference) {
        PsiElement[] parameters = reference.getParameters();
        // With fewer than two arguments there is nothing to flip, and any arguments after the
        // second are ignored.
        if (parameters.length < 2) {
          return;
        }

        // Types can only be compared for typed elements, so any other argument ends the check.
        if (!(parameters[0] instanceof PhpTypedElement && parameters[1] instanceof PhpTypedElement)) {
          return;
        }

        // This is null when the call resolves to nothing or to functions with different FQNs.
        String functionFqn = getFunctionFqn(reference);
        if (functionFqn == null) {
          return;
        }

        // The FQN is compared case-insensitively because PHP function names are case-insensitive.
        // The second argument must equal STRING exactly, so a union type such as string plus null
        // does not match.
        if (("\\implode".equalsIgnoreCase(functionFqn) || "\\join".equalsIgnoreCase(functionFqn)) &&
            PhpType.isArray(getParameterType((PhpTypedElement)parameters[0])) &&
            PhpType.STRING.equals(getParameterType((PhpTypedElement)parameters[1]))) {
          holder.registerProblem(
            reference,
            PhpBundle.message("inspection.deprecated.implode.usage", PhpLangUtil.toShortName(functionFqn)),
            ProblemHighlightType.LIKE_DEPRECATED,
            new PhpFlipArgumentsQuickFix(reference)
          );
        }
      }
    };
  }

  @Nullable
  @Override
  protected PhpLanguageLevel getMinimumSupportedLanguageLevel() {
    return PhpLanguageLevel.PHP740;
  }

  private static PhpType getParameterType(PhpTypedElement parameter) {
    // Completing the type against the project and dropping unknown components means only resolved
    // types take part in the checks above.
    return parameter.getType().global(parameter.getProject()).filterUnknown();
  }

  private static String getFunctionFqn(FunctionReference reference) {
    // All resolve candidates are kept, filtered to Function declarations and collected into a set,
    // so several definitions with the same FQN count as one.
    Set<String> fqns = StreamEx.of(reference.multiResolve(false))
      .map(ResolveResult::getElement)
      .select(Function.class)
      .map(PhpNamedElement::getFQN)
      .collect(Collectors.toSet());

    // getOnlyItem gives null unless the set holds exactly one FQN.
    return ContainerUtil.getOnlyItem(fqns);
  }

  /**
   * The call is held through myStartElement, the base class's pointer to the element.
   */
  private static class PhpFlipArgumentsQuickFix extends LocalQuickFixOnPsiElement {
    private PhpFlipArgumentsQuickFix(FunctionReference functionReference) {
      super(functionReference);
    }

    @NotNull
    @Override
    public String getText() {
      // The label names the actual arguments, so implode($parts, ", ") gives Flip $parts and ", ".
      // It falls back to the family name if the arguments can't be read.
      Pair<PsiElement, PsiElement> argumentsToFlip = getArgumentsToFlip();
      if (argumentsToFlip == null) {
        return getFamilyName();
      }

      return String.format("Flip %s and %s", argumentsToFlip.first.getText(), argumentsToFlip.second.getText());
    }

    @Nullable
    private Pair<PsiElement, PsiElement> getArgumentsToFlip() {
      // tryCast gives null when the pointer no longer leads to a function reference.
      FunctionReference reference = ObjectUtils.tryCast(myStartElement.getElement(), FunctionReference.class);
      if (reference == null) {
        return null;
      }

      PsiElement[] parameters = reference.getParameters();
      if (parameters.length < 2) {
        return null;
      }

      return Pair.create(parameters[0], parameters[1]);
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
      Pair<PsiElement, PsiElement> argumentsToFlip = getArgumentsToFlip();
      if (argumentsToFlip == null) {
        return;
      }

      // The first argument is copied before anything is replaced. After the first replace its slot
      // holds the second argument's content, and the copy still carries the original first
      // argument for the second slot.
      PsiElement tmp = argumentsToFlip.first.copy();
      argumentsToFlip.first.replace(argumentsToFlip.second);
      argumentsToFlip.second.replace(tmp);
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    public String getFamilyName() {
      return "Flip first and second argument";
    }
  }
}
