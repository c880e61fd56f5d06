/*
 * Reports method calls whose name resolves to no declaration on the receiver's type. The visitor
 * runs a series of early exits: a missing name or receiver, a call chain at the depth limit, an
 * unresolved receiver, a vague type, and guards by class_exists, method_exists or is_callable
 * found through reaching-definition analysis. Only after these does it resolve the call, and an
 * empty result produces a problem. Quick fixes are attached only on the fly in a writable file.
 * The static helpers and analyzer classes are public; each analyzer maps the boolean passed with a
 * recognised condition call to a defined or undefined result.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveResult;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.codeInsight.dataFlow.reachingDefinition.PhpDFAUtil;
import com.jetbrains.php.codeInsight.dataFlow.reachingDefinition.PhpReachingDefinitionDFAnalyzer;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.inspections.quickfix.PhpAddMethodDeclarationQuickFix;
import com.jetbrains.php.lang.inspections.quickfix.PhpAddMethodTagQuickFix;
import com.jetbrains.php.lang.psi.elements.ArrayCreationExpression;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.impl.ArrayCreationExpressionImpl;
import com.jetbrains.php.lang.psi.elements.impl.MemberReferenceImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpUndefinedMethodInspection extends PhpUndefinedMemberInspection {
  /**
   * These fixes are offered on an unresolved method, with a rename fix appended when fixes apply.
   */
  private static final LocalQuickFix[] FIXES = new LocalQuickFix[]{
    PhpAddMethodDeclarationQuickFix.INSTANCE,
    PhpAddMethodTagQuickFix.INSTANCE
  };
  /**
   * Batch-mode message; it omits the receiver type that the on-the-fly message includes.
   */
  private static final String UNDEFINED_METHOD_REF = "Method '#ref' not found";

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpMethodReference(MethodReference reference) {
        ASTNode nameNode = reference.getNameNode();
        if (nameNode == null) {
          return;
        }

        PhpExpression classReference = reference.getClassReference();
        if (classReference == null) {
          return;
        }

        PsiElement psi = nameNode.getPsi();
        // At depth 100 the call gets a weak warning and is not resolved at all.
        if (MemberReferenceImpl.getDepth(classReference) == 100) {
          holder.registerProblem(psi, CALL_CHAIN_IS_TOO_DEEP_PLEASE_BREAK_INTO_FRAGMENTS, ProblemHighlightType.WEAK_WARNING);
          return;
        }

        // When the field inspection's check on the receiver reference returns true, this call is
        // not reported here.
        if (classReference instanceof PhpReference &&
            PhpUndefinedFieldInspection.noResolvedDeclarationExists((PhpReference)classReference)) {
          return;
        }

        Project project = reference.getProject();
        // global(project) completes the receiver type using the project before any type-based
        // decision.
        final PhpType type = classReference.getType().global(project);
        if (shouldNotProcessForType(type)) return;

        // String receivers guarded by class_exists are skipped unless warn-on-mixed is on.
        if (!isWarnOnMixed() && stringDefinedViaClassExists(classReference)) {
          return;
        }

        String methodName = reference.getName();
        // A surrounding method_exists($o, 'name') or is_callable([$o, 'name']) check that covers
        // this call suppresses the report.
        if (methodName != null && isEntityDefinedViaFunctionCall(new PhpMethodExistsReachingDFAnalyzer(classReference, methodName))) {
          return;
        }

        PhpIndex index = PhpIndex.getInstance(project);

        // Only an empty result set is reported; several candidates count as resolved.
        ResolveResult[] results = reference.multiResolve(false);

        if (results.length == 0) {
          boolean hasMagic = false;
          if (isDowngradeSeverity()) {
            // The magic-method lookup runs only when downgrading is enabled, so the index is not
            // queried otherwise. Static calls look for __callStatic and instance calls for __call.
            hasMagic = PhpCodeInsightUtil.hasMagicMethod(type, index, reference.isStatic() ? "__callStatic" : "__call");
          }

          assert psi != null;
          LocalQuickFix[] fixes = isQuickFixApplicable(psi, isOnTheFly)
                                  ? PhpRenameWrongReferenceQuickFix.appendQuickFix(reference, FIXES)
                                  : LocalQuickFix.EMPTY_ARRAY;

          // On the fly, the message names the type relative to the current namespace, e.g. "Method
          // 'foo' not found in Bar".
          String template = isOnTheFly
                            ? "Method '#ref' not found in " + type.toStringRelativized(reference.getNamespaceName())
                            : UNDEFINED_METHOD_REF;

          // Weak highlighting needs both the option and a magic method on the type; otherwise the
          // default severity is used.
          if (isDowngradeSeverity() && hasMagic) {
            holder.registerProblem(psi, template, ProblemHighlightType.WEAK_WARNING, fixes);
          }
          else {
            holder.registerProblem(psi, template, fixes);
          }
        }
      }
    };
  }

  public static boolean stringDefinedViaClassExists(@NotNull PhpExpression classReference) {
    // Applies only when the global type equals PhpType.STRING; any other type returns false
    // without running the analysis.
    if (classReference.getType().global(classReference.getProject()).equals(PhpType.STRING)) {
      PhpAccessInstruction instruction = PhpControlFlowUtil.getAccessInstruction(classReference, PhpAccessInstruction.class);
      if (instruction != null && performReachingDefinition(new PhpClassExistsDFAnalyzer(classReference), instruction)) return true;
    }

    return false;
  }

  public static boolean isEntityDefinedViaFunctionCall(PhpEntityDefinedViaFunctionCallDFAnalyzer analyzer) {
    // The instruction may be null, in which case performReachingDefinition returns false and
    // nothing is suppressed.
    PhpAccessInstruction instruction = PhpControlFlowUtil.getAccessInstruction(analyzer.myClassReference, PhpAccessInstruction.class);
    return performReachingDefinition(analyzer, instruction);
  }

  /**
   * Returns true only when the analysis marks the name as possibly defined and never as possibly
   * undefined. A null instruction gives false.
   */
  public static boolean performReachingDefinition(PhpReachingDefinitionDFAnalyzer analyzer, @Nullable PhpAccessInstruction instruction) {
    if (instruction != null) {
      Ref<Boolean> canBeDefined = Ref.create(false);
      Ref<Boolean> canBeUndefined = Ref.create(false);

      PhpDFAUtil.performReachingDefinition(instruction, canBeDefined, canBeUndefined, analyzer);
      return canBeDefined.get() && !canBeUndefined.get();
    }
    return false;
  }

  private static boolean isQuickFixApplicable(@NotNull PsiElement element, boolean isOnTheFly) {
    // Fixes need an interactive session and a writable file, because they edit the source.
    return isOnTheFly && element.getContainingFile().isWritable();
  }

  public static class PhpClassExistsDFAnalyzer extends PhpReachingDefinitionDFAnalyzer {
    private final PhpExpression myClassReference;

    public PhpClassExistsDFAnalyzer(PhpExpression classReference) {
      myClassReference = classReference;
    }

    @NotNull
    @Override
    protected Result performDFA(@Nullable PsiElement condition, boolean result) {
      // Only plain function calls are considered; method calls named class_exists are excluded.
      if (condition instanceof FunctionReference && !(condition instanceof MethodReference)) {
        FunctionReference functionReference = (FunctionReference)condition;
        if (PhpLangUtil.equalsFunctionNames("class_exists", functionReference.getName())) {
          PsiElement argument = functionReference.getParameter(0);
          // The first argument must be structurally equivalent to the receiver expression, e.g.
          // class_exists($cls) guarding $cls::foo().
          if (argument != null && PsiEquivalenceUtil.areElementsEquivalent(myClassReference, argument)) {
            return PhpUndefinedMethodInspection.createResult(result);
          }
        }
      }
      // Conditions that are not recognised fall back to the base analyzer's handling.
      return super.performDFA(condition, result);
    }
  }

  /**
   * Base for guards shaped f($receiver, 'name'). Subclasses supply the function name, and a null
   * entity name accepts any member name.
   */
  public abstract static class PhpEntityDefinedViaFunctionCallDFAnalyzer extends PhpReachingDefinitionDFAnalyzer {
    protected final PhpExpression myClassReference;
    protected final String myEntityName;

    /**
     * @param entityName is allowed to be null
     */
    public PhpEntityDefinedViaFunctionCallDFAnalyzer(@Nullable PhpExpression classReference, @Nullable String entityName) {
      myClassReference = classReference;
      myEntityName = entityName;
    }

    @NotNull
    @Override
    protected Result performDFA(@Nullable PsiElement condition, boolean result) {
      if (condition instanceof FunctionReference && !(condition instanceof MethodReference)) {
        FunctionReference functionReference = (FunctionReference)condition;
        if (PhpLangUtil.equalsFunctionNames(getDefiningFunctionName(), functionReference.getName())) {
          PsiElement[] parameters = functionReference.getParameters();
          // At least two arguments are needed: the receiver and the name.
          if (parameters.length > 1) {
            PsiElement classReference = parameters[0];
            String classReferenceText = classReference.getText();
            // Unlike the class_exists analyzer, this matches by comparing texts as variable names,
            // so method_exists($o, 'f') matches the receiver $o.
            if (PhpLangUtil.equalsVariableNames(myClassReference.getText(), classReferenceText)) {
              PsiElement method = parameters[1];

              String methodName = PhpCodeInsightUtil.toString(method, false);
              // A name mismatch yields null here, and the condition then falls through to the base
              // analyzer.
              Result dfaResult = createResult(methodName, result);
              if (dfaResult != null) return dfaResult;
            }
          }
        }
      }
      return super.performDFA(condition, result);
    }

    @NotNull
    protected abstract String getDefiningFunctionName();

    protected Result createResult(String methodNameInsideMethodExists, boolean result) {
      // A null entity name matches any name; otherwise the names are compared by PHP method-name
      // rules.
      return myEntityName == null || PhpLangUtil.equalsMethodNames(methodNameInsideMethodExists, myEntityName)
             ? PhpUndefinedMethodInspection.createResult(result)
             : null;
    }
  }

  public static class PhpMethodExistsReachingDFAnalyzer extends PhpEntityDefinedViaFunctionCallDFAnalyzer {
    private static final String METHOD_EXISTS = "method_exists";

    public PhpMethodExistsReachingDFAnalyzer(@Nullable PhpExpression classReference, @Nullable String methodName) {
      super(classReference, methodName);
    }

    @NotNull
    @Override
    protected String getDefiningFunctionName() {
      return METHOD_EXISTS;
    }

    @NotNull
    @Override
    protected Result performDFA(@Nullable PsiElement condition, boolean result) {
      Result dfa = super.performDFA(condition, result);
      // The is_callable form is tried only when the method_exists check produced Result.EMPTY; any
      // other result is kept.
      if (dfa == Result.EMPTY) {
        Result isCallableCheckResult = isDefinedWithIsCallable(condition, result);
        if (isCallableCheckResult != null) return isCallableCheckResult;
      }
      return dfa;
    }

    /**
     * Recognises is_callable([$receiver, 'name']) with a two-element array whose first value is
     * equivalent to the receiver and whose second is a string literal.
     */
    private @Nullable Result isDefinedWithIsCallable(@Nullable PsiElement condition, boolean result) {
      if (myClassReference != null && condition instanceof FunctionReference) {
        FunctionReference functionReference = (FunctionReference)condition;
        if (PhpLangUtil.equalsFunctionNames("is_callable", functionReference.getName())) {
          ArrayCreationExpression arrayCallable =
            ObjectUtils.tryCast(functionReference.getParameter(0), ArrayCreationExpression.class);
          if (arrayCallable != null) {
            // Each array element is mapped to its first PSI child; exactly two elements are
            // required below.
            List<PhpPsiElement> arguments = ContainerUtil.map(ArrayCreationExpressionImpl.children(arrayCallable),
                                                              arg -> arg.getFirstPsiChild());
            if (arguments.size() == 2 &&
                arguments.get(0) != null &&
                PsiEquivalenceUtil.areElementsEquivalent(myClassReference, arguments.get(0))) {
              StringLiteralExpression methodNameStringLiteral =
                ObjectUtils.tryCast(arguments.get(1), StringLiteralExpression.class);
              if (methodNameStringLiteral != null) {
                Result isCallableCheckResult = createResult(methodNameStringLiteral.getContents(), result);
                if (isCallableCheckResult != null) return isCallableCheckResult;
              }
            }
          }
        }
      }
      return null;
    }
  }

  @NotNull
  private static PhpReachingDefinitionDFAnalyzer.Result createResult(boolean result) {
    // true marks the name defined and false marks it undefined, matching the branch the analysis
    // passes in.
    PhpReachingDefinitionDFAnalyzer.Result dfaResult = new PhpReachingDefinitionDFAnalyzer.Result();
    if (result) dfaResult.setDefined(true);
    else dfaResult.setUndefined(true);
    return dfaResult;
  }
}
