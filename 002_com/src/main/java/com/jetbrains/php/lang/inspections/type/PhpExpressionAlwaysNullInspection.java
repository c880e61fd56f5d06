/*
 * Reports a variable used as the bare argument of a return statement when its type resolves to
 * exactly null, and offers to replace it with the literal null. The visitor picks out such return
 * statements. alwaysNull checks the resolved type, the control-flow access and whether the
 * variable is referenced. resolvedToAmbiguousDeclaration then follows local resolution, including
 * through closure use lists, to reject declarations whose inferred null may not match the runtime
 * value.
 */
package com.jetbrains.php.lang.inspections.type;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.PhpStaticStatement;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Collection;
import java.util.HashSet;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpExpressionAlwaysNullInspection extends PhpInspection {
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpReturn(PhpReturn ret) {
        Function enclosingFunction = PhpPsiUtil.getParentByCondition(ret, Function.INSTANCEOF);
        // A by-reference function must return a variable, so replacing it with a null literal
        // would change its meaning; such functions are skipped. The nearest Function ancestor may
        // be a closure.
        if (enclosingFunction != null && enclosingFunction.isReturningByReference()) return;
        // Only a plain variable argument is examined; any other expression, or a bare return, is
        // ignored.
        Variable argument = ObjectUtils.tryCast(ret.getArgument(), Variable.class);
        if(argument != null) {
          if(alwaysNull(argument)){
            holder.registerProblem(argument, "'#ref' is always 'null'",  PhpReplaceWithNullQuickFix.INSTANCE);
          }
        }
      }
    };
  }

  private static boolean alwaysNull(Variable argument) {
    // The globally resolved type must equal PhpType.NULL exactly; a union such as int|null does
    // not qualify.
    if(!argument.getType().global(argument.getProject()).equals(PhpType.NULL)) return false;
    // Without a control-flow access instruction for the variable there is nothing to check, so it
    // is not flagged.
    PhpAccessVariableInstruction instruction = PhpControlFlowUtil.getAccessInstruction(argument, PhpAccessVariableInstruction.class);
    if(instruction == null) return false;

    PhpScopeHolder scopeHolder = PhpPsiUtil.getScopeHolder(argument);
    // A variable that the scope's control flow marks as referenced may be changed through that
    // reference, so its inferred null is not trusted.
    if(scopeHolder != null && PhpControlFlowUtil.isReferenced(scopeHolder, instruction)) return false;

    return !resolvedToAmbiguousDeclaration(argument, new HashSet<>());
  }

  /**
   * Returns true as soon as any local declaration makes the null inference doubtful. The visited
   * set makes a repeated variable count as ambiguous, which also ends cycles between closure use
   * lists.
   */
  private static boolean resolvedToAmbiguousDeclaration(@NotNull Variable argument, Collection<Variable> visited) {
    if (!visited.add(argument)) return true;
    for (PhpNamedElement resolved : argument.resolveLocal()) {
      // A variable declared in a closure's use list resolves to outer declarations, so the same
      // checks are applied to it recursively.
      if (resolved instanceof Variable && resolved.getParent() instanceof PhpUseList &&
          resolvedToAmbiguousDeclaration((Variable)resolved, visited)) return true;
      if (resolved instanceof Parameter && PhpLangUtil.isNull(((Parameter)resolved).getDefaultValue())) {
        // Parameter is Null by default, so it's ambiguous
        return true;
      }
      // Declarations that do not sit inside an assignment pass the remaining checks and are
      // skipped.
      AssignmentExpression assignment = PhpPsiUtil.getParentByCondition(resolved, AssignmentExpression.INSTANCEOF);
      if (assignment == null) continue;
      PhpStaticStatement staticStatement = PhpPsiUtil.getParentByCondition(assignment, PhpStaticStatement.class::isInstance);
      if (staticStatement != null) {
        // Static declarations has 'null' as default value, so it's ambiguous
        return true;
      }
      if(assignment.getValue() instanceof FieldReference) {
        // assigned from a field, so it's ambiguous
        return true;
      }
    }
    return false;
  }

  private static class PhpReplaceWithNullQuickFix implements LocalQuickFix {
    /**
     * The fix holds no state, so one shared instance serves every problem.
     */
    private static final LocalQuickFix INSTANCE = new PhpReplaceWithNullQuickFix();

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
      return "Replace with 'null'";
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // The start element is the flagged variable, so for example `return $x;` becomes `return
      // null;`.
      descriptor.getStartElement().replace(PhpPsiElementFactory.createConstantReference(project, "null"));
    }
  }
}
