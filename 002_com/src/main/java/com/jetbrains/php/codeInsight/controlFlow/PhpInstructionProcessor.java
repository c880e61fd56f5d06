/*
 * Lets code react to control-flow instructions by kind: a subclass overrides the processX methods
 * for the kinds it cares about, and every method it leaves alone falls through to
 * processInstruction. Returning true from the base means nothing is ever refused unless a subclass
 * answers false. No state is held here, so whatever a subclass collects lives in its own fields.
 */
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
import org.jetbrains.annotations.NotNull;

/**
 * A processor of instructions: each is handed to its processX method, which by default goes on to processInstruction; each answers whether to go on.
 */
public class PhpInstructionProcessor {
  /**
   * Where every processX of this processor ends up unless overridden: goes on.
   */
  public boolean processInstruction(PhpInstruction instruction) {
    // Overriding this alone gives one handler for every kind; a subclass that also overrides a
    // processX must call super or this method itself if that kind should still reach it.
    return true;
  }

  /**
   * Variable, constant, object-context field, field-by-variable and array accesses all extend
   * PhpAccessInstruction but share no method here; to treat them alike, override all five or check
   * instanceof in processInstruction.
   */
  public boolean processAccessVariableInstruction(@NotNull PhpAccessVariableInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processAccessConstantInstruction(@NotNull PhpAccessConstantInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processAccessFieldInObjectContextInstruction(@NotNull PhpAccessFieldInObjectContextInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processAccessFieldByVariableInstruction(@NotNull PhpAccessFieldByVariableInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processArrayAccessInstruction(@NotNull PhpArrayAccessInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processStatementInstruction(@NotNull PhpStatementInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processHostInstruction(@NotNull PhpHostInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processEntryPointInstruction(@NotNull PhpEntryPointInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processExitPointInstruction(@NotNull PhpExitPointInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processConditionInstruction(@NotNull PhpConditionInstruction instruction) {
    return processInstruction(instruction);
  }

  /**
   * PhpCaseConditionInstruction extends PhpConditionInstruction, yet this default goes straight to
   * processInstruction, not through processConditionInstruction, so an override of that method
   * does not by itself cover switch cases.
   */
  public boolean processCaseConditionInstruction(@NotNull PhpCaseConditionInstruction instruction) {
    return processInstruction(instruction);
  }

  /**
   * A catch condition does not extend PhpConditionInstruction and has its own getResult, so it is
   * handled apart from other conditions.
   */
  public boolean processCatchConditionInstruction(@NotNull PhpCatchConditionInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processPhpCallInstruction(PhpCallInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processConstructorCallInstruction(@NotNull PhpConstructorCallInstruction instruction) {
    return processInstruction(instruction);
  }

  /**
   * Return, yield, throw, break/continue and interrupt-script instructions are separate kinds
   * here; a processor that handles all of them must override each, since none delegates to
   * another.
   */
  public boolean processReturnInstruction(@NotNull PhpReturnInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processYieldInstruction(@NotNull PhpYieldInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processThrowInstruction(@NotNull PhpThrowInstruction instruction) {
    return processInstruction(instruction);
  }

  /**
   * Try and finally-end instructions are also separate methods; nothing here pairs them, so a
   * subclass tracking finally blocks keeps that state itself.
   */
  public boolean processTryInstruction(@NotNull PhpTryInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processBreakContinueInstruction(@NotNull PhpBreakContinueInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processInterruptScriptInstruction(@NotNull PhpInterruptScriptInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processIncludeInstruction(@NotNull PhpIncludeInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processFinallyEndInstruction(@NotNull PhpFinallyEndInstruction instruction) {
    return processInstruction(instruction);
  }

  /**
   * Class, function and constant declarations, goto labels and variable doc declarations each fall
   * through separately; overriding processInstruction with instanceof checks is the other way to
   * handle them together.
   */
  public boolean processClassDeclarationInstruction(@NotNull PhpClassDeclarationInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processFunctionDeclarationInstruction(@NotNull PhpFunctionDeclarationInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processConstantDeclarationInstruction(@NotNull PhpConstantDeclarationInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processGotoLabelDefinitionInstruction(@NotNull PhpGotoLabelDefinitionInstruction instruction) {
    return processInstruction(instruction);
  }

  /**
   * Last of the per-kind methods; a new instruction kind needs its own method here, delegating to
   * processInstruction like the rest, to keep the fall-through rule.
   */
  public boolean processVariableDocDeclarationInstruction(@NotNull PhpVariableDocDeclarationInstruction instruction) {
    return processInstruction(instruction);
  }
}
