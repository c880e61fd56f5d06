package com.jetbrains.php.codeInsight.dataFlow.reachingDefinition;

import com.intellij.openapi.util.Ref;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpConditionInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpEntryPointInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;

public final class PhpDFAUtil {
  private PhpDFAUtil() {
  }

  /**
   * Walks the paths that reach the instruction backwards: a path ends at the nearest condition that, as it turned out on
   * that path, defines the entity or leaves it undefined, and sets the matching flag; a path that reaches the scope's
   * entry without one leaves it undefined.
   */
  public static void performReachingDefinition(PhpInstruction instruction,
                                               Ref<Boolean> canBeDefined,
                                               Ref<Boolean> canBeUndefined,
                                               PhpReachingDefinitionDFAnalyzer analyzer) {
    PhpControlFlowUtil.processPredecessors(instruction, false, new PhpInstructionProcessor() {
      @Override
      public boolean processConditionInstruction(PhpConditionInstruction condition) {
        PhpReachingDefinitionDFAnalyzer.Result result = analyzer.performDFA(condition.getCondition(), condition.getResult());
        if (result.isDefined()) canBeDefined.set(true);
        if (result.isUndefined()) canBeUndefined.set(true);
        return !result.isDefined() && !result.isUndefined();
      }

      @Override
      public boolean processEntryPointInstruction(PhpEntryPointInstruction entry) {
        canBeUndefined.set(true);
        return false;
      }
    });
  }
}
