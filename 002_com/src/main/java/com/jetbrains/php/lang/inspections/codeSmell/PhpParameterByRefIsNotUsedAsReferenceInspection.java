/*
 * Reports the `&` of by-reference function or method parameters, and of by-reference foreach
 * values, when the code never uses that variable in a way that needs a reference. Each report uses
 * unused-symbol highlighting and a quick fix that deletes the `&`. For functions and methods, a
 * name-to-parameter map is built from by-ref parameters not already found unused. For methods,
 * names that are also by-ref in a super or overriding method are dropped. A control-flow processor
 * then removes each name at its first access that may rely on the reference. Whatever remains in
 * the mutable map is reported.
 */
package com.jetbrains.php.lang.inspections.codeSmell;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpArrayAccessInstruction;
import com.jetbrains.php.codeInsight.typeInference.PhpVariableInferredTypeAnalyzerProcessor;
import com.jetbrains.php.lang.annotator.PhpDeleteElementQuickFix;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.inspections.PhpUnusedParameterInspection;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import gnu.trove.TIntIntHashMap;

import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpParameterByRefIsNotUsedAsReferenceInspection extends PhpInspection {

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpFunction(Function function) {
        // Plain functions have no hierarchy, so their by-ref parameters are checked directly.
        doCheck(function, holder, getParametersByRefNames(function));
      }

      @Override
      public void visitPhpMethod(Method method) {
        if (method instanceof PhpDocMethod) {
          return;
        }

        Map<CharSequence, PsiElement> parametersByRefNames = getParametersByRefNames(method);
        // Must run before doCheck, so that a `&` kept to match a parent or child signature is not
        // reported.
        removeParametersByRefInHierarchy(method, parametersByRefNames);

        doCheck(method, holder, parametersByRefNames);
      }

      @Override
      public void visitPhpForeach(ForeachStatement foreach) {
        Variable value = foreach.getValue();
        // Only a write-ref value, as in `foreach ($arr as &$v)`, is checked. The `&` is a sibling
        // before the variable, not a child of it.
        if (value != null &&
            PhpCodeInsightUtil.getAccess(value).isWriteRef() &&
            isForeachValuePassByRefIsNotUsed(value)) {
          PsiElement bitAnd = PhpPsiUtil.getPrevSiblingByCondition(value, e -> PhpPsiUtil.isOfType(e, PhpTokenTypes.opBIT_AND));
          if (bitAnd != null) {
            registerProblem(holder, bitAnd);
          }
        }
      }
    };
  }

  /**
   * Returns true when no successor of the value's own access instruction removes its name, i.e.
   * the reference is never used. It returns false when no access instruction exists.
   */
  private static boolean isForeachValuePassByRefIsNotUsed(Variable value) {
    PhpAccessVariableInstruction instruction = PhpControlFlowUtil.getAccessInstruction(value, PhpAccessVariableInstruction.class);
    if (instruction == null) {
      return false;
    }

    // Copied into a HashMap because the singleton map is immutable, and the processor removes
    // entries from it.
    final Map<CharSequence, PsiElement> foreachValueMap = new HashMap<>(Collections.singletonMap(value.getName(), value));
    processSuccessorsIgnoringInitialBackEdge(instruction, createProcessorToRemoveUsedRefDeclarations(foreachValueMap));
    return !foreachValueMap.isEmpty();
  }

  /**
   * Marking the start instruction as already visited stops the walk from coming back to it through
   * the loop's back edge. That matters because the declaration is itself a write-ref access, which
   * would count as a use and remove the name.
   */
  private static void processSuccessorsIgnoringInitialBackEdge(PhpAccessVariableInstruction instruction, PhpInstructionProcessor declarations) {
    BitSet visitedSetWithoutInitialEdge = new BitSet();
    visitedSetWithoutInitialEdge.set(instruction.num());
    PhpControlFlowUtil.processSuccessors(instruction, false, declarations, visitedSetWithoutInitialEdge);
  }

  /**
   * Two phases share and mutate the caller's map. The first drops names that are by-ref in a super
   * method; its callback returns false, which ends that walk after the first super method. The
   * second drops names that are by-ref in overriding methods and keeps going while any names
   * remain.
   */
  private static void removeParametersByRefInHierarchy(Method method, final Map<CharSequence, PsiElement> parametersByRefNames) {
    if (parametersByRefNames.isEmpty()) {
      return;
    }

    PhpClassHierarchyUtils.processSuperMethods(
      method,
      (member, subClass, baseClass) -> {
        for (CharSequence parameterName : getParametersByRefNames((Method)member).keySet()) {
          parametersByRefNames.remove(parameterName);
        }
        return false;
      }
    );


    // Skips the overriding-method walk once the super method has accounted for every name.
    if (parametersByRefNames.isEmpty()) {
      return;
    }

    PhpClassHierarchyUtils.processOverridingMethods(
      method,
      (member, subClass, baseClass) -> {
        for (CharSequence parameterName : getParametersByRefNames((Method)member).keySet()) {
          parametersByRefNames.remove(parameterName);
        }
        return !parametersByRefNames.isEmpty();
      }
    );
  }

  /**
   * An empty map means no by-ref parameters are left to check. This also keeps the immutable empty
   * map from getParametersByRefNames away from any removal.
   */
  private static void doCheck(Function function,
                              @NotNull final ProblemsHolder holder,
                              final Map<CharSequence, PsiElement> parametersByRefWithNames) {
    if (parametersByRefWithNames.isEmpty()) {
      return;
    }

    // Each remaining parameter is reported on its own `&` child; a parameter without one is
    // skipped.
    for (PsiElement parameter : getUnusedAsRefParameters(function, parametersByRefWithNames)) {
      PsiElement bitAnd = PhpPsiUtil.getChildOfType(parameter, PhpTokenTypes.opBIT_AND);
      if (bitAnd != null) {
        registerProblem(holder, bitAnd);
      }
    }
  }

  private static void registerProblem(@NotNull ProblemsHolder holder, PsiElement bitAnd) {
    holder.registerProblem(bitAnd,
                           PhpBundle.message("pass.by.ref.is.not.effectively.used.inside.body"),
                           ProblemHighlightType.LIKE_UNUSED_SYMBOL,
                           new PhpDeleteElementQuickFix(bitAnd, PhpBundle.message("remove.pass.by.ref")));
  }

  @NotNull
  private static Collection<PsiElement> getUnusedAsRefParameters(Function function, Map<CharSequence, PsiElement> parametersByRefWithNames) {
    // The processor removes names from the caller's map in place, so the values returned
    // afterwards are just the parameters never used as references.
    PhpControlFlowUtil.processFlow(function.getControlFlow(), createProcessorToRemoveUsedRefDeclarations(parametersByRefWithNames));
    return parametersByRefWithNames.values();
  }

  @NotNull
  private static PhpInstructionProcessor createProcessorToRemoveUsedRefDeclarations(Map<CharSequence, PsiElement> declarationsByRefWithNames) {
    // A snapshot taken before any removal, so a foreach array can still be matched against the
    // original declarations after names drop out of the map.
    final Collection<PsiElement> writeRefDeclarations = new HashSet<>(declarationsByRefWithNames.values());
    return new PhpInstructionProcessor() {
      @Override
      public boolean processAccessVariableInstruction(PhpAccessVariableInstruction instruction) {
        CharSequence name = instruction.getVariableName();
        PhpAccessInstruction.Access access = instruction.getAccess();
        // Any access of a tracked name that may rely on the reference counts as a use and stops
        // tracking that name.
        if (declarationsByRefWithNames.containsKey(name) && mayBeRefAccess(instruction)) {
          declarationsByRefWithNames.remove(name);
        }
        else if (access.isWriteRef()) {
          PhpPsiElement anchor = instruction.getAnchor();
          ForeachStatement foreachStatement = ObjectUtils.tryCast(anchor.getParent(), ForeachStatement.class);
          if (foreachStatement != null && foreachStatement.getValue() == anchor) {
            Variable iteratedArray = getBaseIteratedArray(foreachStatement);
            if (iteratedArray != null && ContainerUtil.intersects(iteratedArray.resolveLocal(), writeRefDeclarations)) {
              declarationsByRefWithNames.remove(iteratedArray.getName());
            }
          }
        }

        // Returning false once the map is empty stops the flow walk early.
        return !declarationsByRefWithNames.isEmpty();
      }

      @Override
      public boolean processArrayAccessInstruction(PhpArrayAccessInstruction instruction) {
        // Array accesses are matched by the base variable name the helper derives. An element
        // write, or an unset of an element, counts as using the reference.
        CharSequence name = PhpVariableInferredTypeAnalyzerProcessor.getBaseVariableName(instruction, new HashSet<>());
        PhpAccessInstruction.Access access = instruction.getAccess();
        if (declarationsByRefWithNames.containsKey(name) &&
            (mayBeRefAccess(instruction) || access.isUnset())) {
          declarationsByRefWithNames.remove(name);
        }

        return !declarationsByRefWithNames.isEmpty();
      }
    };
  }

  @Nullable
  private static Variable getBaseIteratedArray(ForeachStatement foreachStatement) {
    PsiElement array = foreachStatement.getArray();
    while (array instanceof ArrayAccessExpression) {
      array = ((ArrayAccessExpression)array).getValue();
    }

    return ObjectUtils.tryCast(array, Variable.class);
  }

  /**
   * A read-or-read-ref access inside a call with no name, or one that resolves to nothing, has an
   * unknown callee signature. The argument might therefore be passed by reference, so it counts as
   * a use.
   */
  private static boolean parameterOfUnresolvedCall(PhpAccessInstruction instruction) {
    if (instruction.getAccess() instanceof PhpAccessInstruction.ReadOrReadRefAccess) {
      FunctionReference functionReference =
        (FunctionReference)PhpPsiUtil.getParentByCondition(instruction.getAnchor(), FunctionReference.INSTANCEOF);
      return functionReference != null && (functionReference.getName() == null ||
                                           functionReference.multiResolve(false).length == 0);
    }
    return false;
  }

  private static Map<CharSequence, PsiElement> getParametersByRefNames(Function function) {
    // The immutable empty map returned here is safe only because every caller checks for emptiness
    // before removing entries.
    if (!function.hasRefParams()) {
      return Collections.emptyMap();
    }

    // Parameters listed as unused are keyed by index and skipped. With `($a, &$b, &$c)` and index
    // 2 in that map, only `b` is kept.
    TIntIntHashMap unusedParameters = PhpUnusedParameterInspection.getUnusedParameters(function.getParameters(), function, false);
    Parameter[] parameters = function.getParameters();
    return IntStream.range(0, parameters.length)
      .filter(i -> !unusedParameters.containsKey(i))
      .mapToObj(i -> parameters[i])
      .filter(Parameter::isPassByRef)
      .collect(Collectors.toMap(Parameter::getName, java.util.function.Function.identity()));
  }

  private static boolean mayBeRefAccess(@NotNull PhpAccessInstruction instruction) {
    PhpAccessInstruction.Access access = instruction.getAccess();

    // A plain write also counts, since assigning to a by-ref parameter or foreach value changes
    // the variable it refers to.
    return access.isWriteRef() || access.isReadRef() || access.isWrite() || parameterOfUnresolvedCall(instruction);
  }
}
