package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemHighlightType;

import org.jetbrains.annotations.NotNull;

/**
 * The base of the inspections of calls that treat a static method as dynamic or the other way round. A call that a magic
 * method (__call, __callStatic) may serve instead is reported only where the option says so, and more weakly.
 */
public abstract class PhpStaticVsDynamicInspectionBase extends PhpInspection {
  public boolean SHOW_FOR_MAGIC = true;

  public boolean isShowForMagic() {
    return SHOW_FOR_MAGIC;
  }

  public @NotNull ProblemHighlightType getMagicHighlightType() {
    return ProblemHighlightType.WEAK_WARNING;
  }
}
