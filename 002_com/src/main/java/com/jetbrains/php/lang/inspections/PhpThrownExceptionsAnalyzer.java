package com.jetbrains.php.lang.inspections;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.config.PhpAnalysisConfiguration;
import com.jetbrains.php.lang.inspections.exception.PhpExceptionAnalysisService;
import com.jetbrains.php.lang.inspections.exception.PhpExceptionAnalysisService.PhpThrownExceptionItem;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The exceptions a scope throws, as the exception analysis finds them, and which types are exceptions at all.
 */
public final class PhpThrownExceptionsAnalyzer {
  private PhpThrownExceptionsAnalyzer() {
  }

  /**
   * The exceptions thrown in the range of the scope (in all of it for none) that no catch in the range catches, those the
   * project counts as unchecked left out where asked.
   */
  public static Set<PhpType> getExceptionClasses(PhpScopeHolder scope, TextRange range, boolean skipUnchecked) {
    return getExceptionClasses(scope, range, range, false, skipUnchecked).stream().map(PhpThrownExceptionItem::getException)
      .collect(Collectors.toCollection(LinkedHashSet::new));
  }

  /**
   * The exceptions thrown in the scope where the thrown range is, or, strictly, at it (in all of it for none), that no catch
   * in the caught range (or anywhere for none) catches; those the project counts as unchecked left out where asked.
   */
  public static Set<PhpThrownExceptionItem> getExceptionClasses(PhpScopeHolder scope, TextRange thrownRange, TextRange caughtRange,
                                                                boolean strictThrownRange, boolean skipUnchecked) {
    Set<PhpThrownExceptionItem> exceptions = PhpExceptionAnalysisService.getThrownExceptions(scope, thrownRange, caughtRange, strictThrownRange);
    if (!skipUnchecked) return exceptions;
    PhpIndex index = PhpIndex.getInstance(scope.getProject());
    List<String> unchecked = PhpAnalysisConfiguration.getInstance(scope.getProject()).getUncheckedExceptions();
    return exceptions.stream().filter(item -> unchecked.stream().noneMatch(each -> new PhpType().add(each).isConvertibleFrom(item.getException(), index)))
      .collect(Collectors.toCollection(LinkedHashSet::new));
  }

  /**
   * The types of the type that may be exceptions: classes that are, or extend or implement, \Throwable, and names that no
   * class has.
   */
  public static List<String> filterNonThrowable(PhpType type, Project project) {
    PhpIndex index = PhpIndex.getInstance(project);
    return type.global(project).getTypes().stream()
      .filter(each -> PhpType.findSuper("\\Throwable", each, index) || !PhpType.isPrimitiveType(each) && index.getAnyByFQN(each).isEmpty()).toList();
  }
}
