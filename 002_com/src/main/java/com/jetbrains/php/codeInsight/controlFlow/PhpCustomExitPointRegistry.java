package com.jetbrains.php.codeInsight.controlFlow;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.stubs.indexes.PhpExitPointFunctionData;
import com.jetbrains.php.lang.psi.stubs.indexes.PhpExitPointFunctionIndex;
import com.jetbrains.php.lang.psi.stubs.indexes.PhpFlatCollectionIndexBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The exit points that the project's meta files name with exitPoint(...): functions and methods that end the script, as
 * exit does, when called with the arguments given there.
 */
public final class PhpCustomExitPointRegistry {
  private PhpCustomExitPointRegistry() {
  }

  /**
   * The scope's control flow in which a call of an exit point ends the script; its own control flow when there are none.
   */
  public static PhpControlFlow getControlFlow(@NotNull PhpScopeHolder scopeHolder) {
    List<PhpExitPointFunctionData> exitPoints = getExitPoints(scopeHolder.getProject());
    if (exitPoints.isEmpty()) return scopeHolder.getControlFlow();
    return CachedValuesManager.getCachedValue(scopeHolder, (CachedValueProvider<PhpControlFlow>)() ->
      CachedValueProvider.Result.create(new PhpControlFlowBuilder(scopeHolder) {
        @Override
        protected void processCall(@NotNull FunctionReference reference) {
          super.processCall(reference);
          if (exitPoints.stream().anyMatch(exitPoint -> isCallOf(reference, exitPoint))) interrupt();
        }
      }.build(), PsiModificationTracker.MODIFICATION_COUNT));
  }

  private static List<PhpExitPointFunctionData> getExitPoints(Project project) {
    List<PhpExitPointFunctionData> exitPoints = new ArrayList<>();
    PhpFlatCollectionIndexBase.processValues(PhpExitPointFunctionIndex.KEY, (file, values) -> {
      exitPoints.addAll(values);
      return true;
    }, GlobalSearchScope.projectScope(project));
    return exitPoints;
  }

  /**
   * Whether the reference calls the function or method and with the arguments it must be called with.
   */
  private static boolean isCallOf(FunctionReference reference, PhpExitPointFunctionData exitPoint) {
    String fqn = PhpLangUtil.toFQN(exitPoint.getNamespaceFQN() +
                                   (exitPoint.getClassName() != null ? exitPoint.getClassName() + "." : "") + exitPoint.getFunctionName());
    boolean called = false;
    for (ResolveResult result : reference.multiResolve(false)) {
      PsiElement function = result.getElement();
      called |= function instanceof PhpNamedElement && PhpLangUtil.equalsFunctionNames(fqn, ((PhpNamedElement)function).getFQN());
    }
    return called && exitPoint.getExpectedFunctionArguments().stream().allMatch(argument -> {
      PsiElement actual = reference.getParameter(argument.getArgumentIndex());
      return actual != null && argument.matches(actual);
    });
  }
}
