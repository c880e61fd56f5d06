/*
 * Reports PHP values that cannot be taken by reference, in four places: arguments bound to
 * by-reference parameters of function calls, method calls and constructor calls; the right side of
 * '=&' assignments; and return values of functions that return by reference. Each visitor method
 * finds the expression to test and hands it to canBePassByReference, which decides by the
 * expression's PSI kind and, for calls, by what they resolve to. Each problem carries one quick
 * fix that removes the matching '&': from the parameter, from the assignment or from the function
 * declaration. When checking on the fly, an introduce-variable fix is added as a second option.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiEditorUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.ParameterListOwner;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.TernaryExpression;
import com.jetbrains.php.lang.psi.elements.UnaryExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceBaseHandler;
import com.jetbrains.php.refactoring.introduce.introduceVariable.PhpIntroduceVariableHandler;

import gnu.trove.TIntHashSet;

import java.util.function.Supplier;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpPassByRefInspection extends PhpInspection {
  /**
   * Shared message for call arguments and reference assignments; returns use their own wording.
   */
  private static final String DESCRIPTION = "Only variables can be passed by reference";

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpFunctionCall(FunctionReference reference) {
        checkCall(reference, () -> (Function)reference.resolve());
      }

      @Override
      public void visitPhpMethodReference(MethodReference reference) {
        checkCall(reference, () -> (Function)reference.resolve());
      }

      @Override
      public void visitPhpNewExpression(NewExpression expression) {
        // The constructor is resolved through the supplier, so it is looked up only when checkCall
        // has found at least one suspect argument.
        checkCall(expression, () -> resolveNewExpression(expression));
      }

      @Override
      public void visitPhpAssignmentExpression(AssignmentExpression assignmentExpression) {
        // Plain '=' assignments are never checked; only '=&' ones are.
        if (PhpWorkaroundUtil.isAssignByReference(assignmentExpression)) {
          PhpPsiElement value = assignmentExpression.getValue();
          if (value != null && !canBePassByReference(value)) {
            holder.registerProblem(value, DESCRIPTION, amendExtractVariableFix(PhpRemoveRefFromAssignmentQuickFix.INSTANCE, isOnTheFly));
          }
        }
      }

      @Override
      public void visitPhpReturn(PhpReturn returnStatement) {
        // The nearest enclosing function decides; a return outside any function, or inside one not
        // declared to return by reference, is skipped.
        Function function = PhpPsiUtil.getParentByCondition(returnStatement, Function.INSTANCEOF);
        if (function == null || !function.isReturningByReference()) {
          return;
        }

        PsiElement argument = returnStatement.getArgument();
        if (argument != null && !canBePassByReference(argument)) {
          holder.registerProblem(argument, "Only variables can be returned by reference",
                                 amendExtractVariableFix(new PhpRemoveRefFromFunctionDeclarationQuickFix(function.getName()), isOnTheFly));
        }
      }

      // First collects argument positions that are not referenceable, then resolves the callee
      // only if that set is non-empty. A position is reported only if the callee's parameter at
      // the same index is by-reference. Example: for f(1, $a) against function f(&$x, $y), index 0
      // is collected and parameter 0 is by-reference, so the literal 1 is flagged; $a is never
      // collected.
      private void checkCall(@NotNull ParameterListOwner reference, @NotNull Supplier<Function> functionSupplier
      ) {
        PsiElement[] arguments = reference.getParameters();
        TIntHashSet cantBePassedByReferenceArguments = collectCantBePassedByReferencesArgumentsIndices(arguments);
        if (cantBePassedByReferenceArguments.isEmpty()) {
          return;
        }
        Function function = functionSupplier.get();
        // An unresolved callee gives no parameters, so nothing is reported for it.
        Parameter[] parameters = function != null ? function.getParameters() : Parameter.EMPTY_ARRAY;
        // The shorter length bounds the loop, so extra arguments and parameters left without an
        // argument are both ignored.
        int length = Math.min(parameters.length, arguments.length);
        for (int i = 0; i < length; i++) {
          if (cantBePassedByReferenceArguments.contains(i) && parameters[i].isPassByRef()) {
            holder.registerProblem(arguments[i], DESCRIPTION,
                                   amendExtractVariableFix(new PhpRemovePassByRefFromParameterQuickFix(parameters[i].getName()), isOnTheFly));
          }
        }
      }
    };
  }

  /**
   * Adds the introduce-variable fix only when checking on the fly; batch results get the single
   * '&'-removal fix.
   */
  private static LocalQuickFix[] amendExtractVariableFix(LocalQuickFix fix, boolean isOnTheFly) {
    return isOnTheFly ? new LocalQuickFix[]{fix, PhpExtractVariableQuickFix.INSTANCE} : new LocalQuickFix[]{fix};
  }

  @NotNull
  private static TIntHashSet collectCantBePassedByReferencesArgumentsIndices(PsiElement[] arguments) {
    TIntHashSet cantBePassedByReferenceArguments = new TIntHashSet(arguments.length);
    for (int i = 0; i < arguments.length; i++) {
      PsiElement argument = arguments[i];
      // An argument written as '$x =& $y' is skipped outright and never lands in the set.
      if (argument instanceof AssignmentExpression && PhpWorkaroundUtil.isAssignByReference((AssignmentExpression)argument)) {
        continue;
      }
      if (!canBePassByReference(argument)) {
        cantBePassedByReferenceArguments.add(i);
      }
    }
    return cantBePassedByReferenceArguments;
  }

  /**
   * Returns true when the element may be bound by reference or when there is nothing to judge: a
   * null element or one with no text counts as acceptable, so no problem is raised for it.
   */
  public static boolean canBePassByReference(@Nullable PsiElement parameter) {
    if (parameter == null || parameter.getTextLength() <= 0) {
      return true;
    }

    // A spread argument such as '...$args' is accepted whatever follows the variadic token.
    if (PhpPsiUtil.isOfType(parameter.getPrevSibling(), PhpTokenTypes.opVARIADIC)) {
      return true;
    }

    if (parameter instanceof UnaryExpression) {
      PsiElement operation = ((UnaryExpression)parameter).getOperation();
      IElementType elementType = PsiUtilCore.getElementType(operation);
      // clone and '@' results are accepted; '++'/'--' only in prefix form, where the operator is
      // the first child, so '++$i' passes and '$i++' does not. Every other unary operator is
      // rejected.
      return elementType == PhpTokenTypes.kwCLONE || elementType == PhpTokenTypes.opSILENCE
             || (elementType == PhpTokenTypes.opDECREMENT || elementType == PhpTokenTypes.opINCREMENT) && operation == parameter.getFirstChild();
    }
    else if (parameter instanceof TernaryExpression) {
      TernaryExpression ternaryExpression = (TernaryExpression)parameter;
      PsiElement trueVariant = ternaryExpression.getTrueVariant();
      PsiElement falseVariant = ternaryExpression.getFalseVariant();
      // Both branches must pass: '$c ? $a : 1' is rejected because of the literal 1.
      return canBePassByReference(trueVariant) && canBePassByReference(falseVariant);
    }
    else if (parameter instanceof FieldReference) {
      FieldReference reference = (FieldReference)parameter;
      // Non-constant or dynamic field references are accepted. A constant, non-dynamic one falls
      // through to the final check and is rejected, since it is none of those three kinds.
      if (!reference.isConstant() || reference.getReferenceType().isDynamic()) {
        return true;
      }
    }
    if (parameter instanceof FunctionReference) {
      // A call result is accepted when nothing resolves, or when any resolved function returns by
      // reference; otherwise it is rejected.
      ResolveResult[] elements = ((FunctionReference)parameter).multiResolve(false);
      if (elements.length == 0) {
        return true;
      }
      return StreamEx.of(elements).map(ResolveResult::getElement).select(Function.class).anyMatch(Function::isReturningByReference);
    }

    // All remaining cases pass only for variables, 'new' expressions and array element access;
    // literals, constants and other expressions are rejected.
    return parameter instanceof Variable ||
           parameter instanceof NewExpression ||
           parameter instanceof ArrayAccessExpression;
  }

  @Nullable
  private static Method resolveNewExpression(NewExpression expression) {
    ClassReference classReference = expression.getClassReference();
    if (classReference == null) {
      return null;
    }
    PsiElement resolve = classReference.resolve();
    if (resolve == null) {
      return null;
    }

    return resolve instanceof Method ? (Method)resolve : resolve instanceof PhpClass && resolve.isValid() ? ((PhpClass)resolve).getConstructor() : null;
  }

  /**
   * Deletes the '&' from the callee parameter at the flagged argument's position; the name is only
   * used in the fix text.
   */
  private static class PhpRemovePassByRefFromParameterQuickFix implements LocalQuickFix {
    private final String myParameterName;

    private PhpRemovePassByRefFromParameterQuickFix(String parameterName) {myParameterName = parameterName;}

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
      return "Remove '&' from the parameter";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getName() {
      return String.format("Remove '&' from the parameter '%s'", myParameterName);
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      ParameterList parameterList = PhpPsiUtil.getParentByCondition(descriptor.getStartElement(), ParameterList.INSTANCEOF);
      if (parameterList == null) {
        return;
      }
      // The argument's position in its argument list maps it to the parameter; a negative index
      // means it was not found there.
      int index = PhpWorkaroundUtil.getArgumentIndex(descriptor.getStartElement(), parameterList);
      if (index < 0) {
        return;
      }
      // The fix does nothing unless the argument list belongs to a function reference or a 'new'
      // expression that resolves to a function.
      PsiElement owner = parameterList.getParent();
      Function function;
      if (owner instanceof NewExpression) {
        function = resolveNewExpression((NewExpression)owner);
      }
      else {
        FunctionReference reference = ObjectUtils.tryCast(owner, FunctionReference.class);
        if (reference == null) {
          return;
        }
        function = ObjectUtils.tryCast(reference.resolve(), Function.class);
      }
      if (function == null) {
        return;
      }

      // getParameter is given the argument index, and the fix ends without a change when no
      // parameter is returned or the parameter has no direct '&' child.
      Parameter parameter = function.getParameter(index);
      PsiElement passByRefToken = parameter != null ? PhpPsiUtil.getChildOfType(parameter, PhpTokenTypes.opBIT_AND) : null;
      if (passByRefToken != null) {
        passByRefToken.delete();
      }
    }
  }

  private static class PhpRemoveRefFromAssignmentQuickFix implements LocalQuickFix {
    /**
     * Stateless, so one shared instance serves every reported assignment.
     */
    static final LocalQuickFix INSTANCE = new PhpRemoveRefFromAssignmentQuickFix();

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
      return "Replace '=&' with '='";
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // The flagged element is the assigned value, so the fix walks up to the enclosing assignment
      // to reach its operator tokens.
      AssignmentExpression assignmentExpression =
        PhpPsiUtil.getParentByCondition(descriptor.getStartElement(), AssignmentExpression.INSTANCEOF);
      // The '=' stays; the '&' token after it, before the value, is deleted.
      PsiElement reference = assignmentExpression != null ? PhpPsiUtil.getChildOfType(assignmentExpression, PhpTokenTypes.opBIT_AND) : null;
      if (reference != null) {
        reference.delete();
      }
    }
  }

  /**
   * Deletes the '&' token that is a direct child of the enclosing function; the stored name
   * appears only in the fix text.
   */
  private static class PhpRemoveRefFromFunctionDeclarationQuickFix implements LocalQuickFix {
    private final String myFunctionName;

    private PhpRemoveRefFromFunctionDeclarationQuickFix(String functionName) {myFunctionName = functionName;}

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getName() {
      return String.format("Remove '&' from function '%s' declaration", myFunctionName);
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
      return "Remove '&' from function declaration";
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // The return argument sits inside the function, so walking up from it finds the declaration
      // to change.
      Function function = PhpPsiUtil.getParentByCondition(descriptor.getStartElement(), Function.INSTANCEOF);
      if (function == null) {
        return;
      }
      PsiElement passByRefToken = PhpPsiUtil.getChildOfType(function, PhpTokenTypes.opBIT_AND);
      if (passByRefToken != null) {
        passByRefToken.delete();
      }
    }
  }

  /**
   * Runs the introduce-variable refactoring on the flagged expression, leaving a variable in its
   * place that can be bound by reference.
   */
  private static class PhpExtractVariableQuickFix implements LocalQuickFix {
    private static final LocalQuickFix INSTANCE = new PhpExtractVariableQuickFix();

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
      return RefactoringBundle.message("introduce.variable.title");
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      PsiElement element = descriptor.getStartElement();
      // Needs an open editor holding the element; without one the fix does nothing.
      Editor editor = PsiEditorUtil.findEditor(element);
      if (editor == null) {
        return;
      }

      PhpIntroduceVariableHandler handler = new PhpIntroduceVariableHandler();
      try {
        // A refactoring error is caught and dropped, so the fix ends without changing the code or
        // showing an error.
        handler.invoke(handler.getIntroduceContext(editor, element));
      }
      catch (PhpIntroduceBaseHandler.RefactoringErrorException ignored) {
      }
    }
  }
}
