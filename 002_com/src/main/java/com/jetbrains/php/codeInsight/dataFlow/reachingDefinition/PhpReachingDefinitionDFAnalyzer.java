package com.jetbrains.php.codeInsight.dataFlow.reachingDefinition;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.dataFlow.PhpConditionDFAnalyzer;

/**
 * Whether a condition, as it turned out, defines an entity (a class, a method) or leaves it undefined; a subclass knows which conditions do.
 */
public abstract class PhpReachingDefinitionDFAnalyzer extends PhpConditionDFAnalyzer<PhpReachingDefinitionDFAnalyzer.Result> {
  @Override
  protected Result performDFA(PsiElement condition, boolean result) {
    return super.performDFA(condition, result);
  }

  /**
   * Defined when either defines it, undefined when either leaves it so.
   */
  @Override
  public Result and(Result leftOperand, Result rightOperand) {
    return Result.of(leftOperand.isDefined() || rightOperand.isDefined(), leftOperand.isUndefined() || rightOperand.isUndefined());
  }

  /**
   * Defined when both define it, undefined when both leave it so.
   */
  @Override
  public Result or(Result leftOperand, Result rightOperand) {
    return Result.of(leftOperand.isDefined() && rightOperand.isDefined(), leftOperand.isUndefined() && rightOperand.isUndefined());
  }

  @Override
  protected Result getEmpty() {
    return Result.EMPTY;
  }

  /**
   * What a condition tells of the entity; EMPTY when nothing.
   */
  public static class Result {
    public static final Result EMPTY = new Result();

    private boolean myDefined;
    private boolean myUndefined;

    private static Result of(boolean defined, boolean undefined) {
      if (!defined && !undefined) return EMPTY;
      Result result = new Result();
      result.setDefined(defined);
      result.setUndefined(undefined);
      return result;
    }

    public boolean isDefined() {
      return myDefined;
    }

    public void setDefined(boolean defined) {
      myDefined = defined;
    }

    public boolean isUndefined() {
      return myUndefined;
    }

    public void setUndefined(boolean undefined) {
      myUndefined = undefined;
    }
  }
}
