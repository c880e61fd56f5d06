package com.jetbrains.php.codeInsight.controlFlow;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessConstantInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessFieldByVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessFieldInObjectContextInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpArrayAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpBreakContinueInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCallInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCaseConditionInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCatchConditionInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpClassDeclarationInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpConditionInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpConstantDeclarationInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpConstructorCallInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpEntryPointInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpExitPointInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpFinallyEndInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpFunctionDeclarationInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpGotoLabelDefinitionInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpHostInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpIncludeInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInterruptScriptInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpReturnInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpStatementInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpThrowInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpTryInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpVariableDocDeclarationInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpYieldInstruction;

/**
 * A processor of instructions: each is handed to its processX method, which by default goes on to processInstruction; each answers whether to go on.
 */
public class PhpInstructionProcessor {
  /**
   * Where every processX of this processor ends up unless overridden: goes on.
   */
  public boolean processInstruction(PhpInstruction instruction) {
    return true;
  }

  public boolean processAccessVariableInstruction(PhpAccessVariableInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processAccessConstantInstruction(PhpAccessConstantInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processAccessFieldInObjectContextInstruction(PhpAccessFieldInObjectContextInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processAccessFieldByVariableInstruction(PhpAccessFieldByVariableInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processArrayAccessInstruction(PhpArrayAccessInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processStatementInstruction(PhpStatementInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processHostInstruction(PhpHostInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processEntryPointInstruction(PhpEntryPointInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processExitPointInstruction(PhpExitPointInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processConditionInstruction(PhpConditionInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processCaseConditionInstruction(PhpCaseConditionInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processCatchConditionInstruction(PhpCatchConditionInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processPhpCallInstruction(PhpCallInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processConstructorCallInstruction(PhpConstructorCallInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processReturnInstruction(PhpReturnInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processYieldInstruction(PhpYieldInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processThrowInstruction(PhpThrowInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processTryInstruction(PhpTryInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processBreakContinueInstruction(PhpBreakContinueInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processInterruptScriptInstruction(PhpInterruptScriptInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processIncludeInstruction(PhpIncludeInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processFinallyEndInstruction(PhpFinallyEndInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processClassDeclarationInstruction(PhpClassDeclarationInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processFunctionDeclarationInstruction(PhpFunctionDeclarationInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processConstantDeclarationInstruction(PhpConstantDeclarationInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processGotoLabelDefinitionInstruction(PhpGotoLabelDefinitionInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processVariableDocDeclarationInstruction(PhpVariableDocDeclarationInstruction instruction) {
    return processInstruction(instruction);
  }
}
