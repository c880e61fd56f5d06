/*
 * Infers the type of an array element, a named variable plus an optional key, by handling
 * control-flow instructions one at a time. Writes to the array add to the accumulated type; a
 * write to the exact key replaces it and is recorded in a flag that callers can read afterwards. A
 * plain reassignment of the variable itself returns false unless it is a compound assignment such
 * as $a += 1. A condition instruction is handed to a data-flow analyzer for the same name and key,
 * and a non-empty result from it becomes the type.
 */
package com.jetbrains.php.codeInsight.typeInference;

import com.intellij.util.ObjectUtils;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpArrayAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpConditionInstruction;
import com.jetbrains.php.codeInsight.dataFlow.type.PhpDefaultTypeDFAnalyzer;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.elements.SelfAssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpArrayAccessTypeAnalyzer extends PhpTypeAnalyzerProcessor {
  @NotNull private final CharSequence myVariableName;
  @Nullable private final CharSequence myKey;
  /**
   * Starts false and is set only once a write to the exact key is met; it is never cleared.
   */
  private boolean myFoundExactArrayIndexType;

  public PhpArrayAccessTypeAnalyzer(@NotNull CharSequence variableName, @Nullable CharSequence key) {
    myVariableName = variableName;
    myKey = key;
  }

  @Override
  public boolean processArrayAccessInstruction(PhpArrayAccessInstruction curInstruction) {
    // Only writes and by-reference writes to the named variable count; reads fall through to
    // return true.
    if (PhpLangUtil.equalsVariableNames(myVariableName, curInstruction.getVariableName()) &&
        (curInstruction.getAccess().isWrite() || curInstruction.getAccess().isWriteRef())) {
      // Every write to the array adds its type first, whatever key it uses.
      processAccessInstruction(curInstruction);

      // A null key never matches, so without a key only the merged type of all writes is gathered.
      if (myKey != null && PhpLangUtil.equals(myKey, curInstruction.getKey())) {
        // The type gathered so far is dropped, so an exact write such as $a['k'] = 1 is not mixed
        // with writes to other keys.
        resetType();
        myFoundExactArrayIndexType = true;
        return processAccessInstruction(curInstruction);
      }
    }

    return true;
  }

  @Override
  public boolean processAccessVariableInstruction(PhpAccessVariableInstruction instruction) {
    if (PhpLangUtil.equalsVariableNames(myVariableName, instruction.getVariableName())) {
      PhpAccessInstruction.Access access = instruction.getAccess();

      // Only a direct write to the whole variable, not a read, can end the search here.
      if (access.isWrite()) {
        Variable variable = ObjectUtils.tryCast(instruction.getAnchor(), Variable.class);
        if (variable == null) return false; // unknown case

        SelfAssignmentExpression expression = ObjectUtils.tryCast(variable.getParent(), SelfAssignmentExpression.class);
        // For $a += 1 the variable is the left operand of the self-assignment and processing goes
        // on; for $a = [] this returns false without setting a type.
        if (expression == null || expression.getVariable() != variable) return false; // abort if not $var+=val
      }
    }

    return super.processAccessVariableInstruction(instruction);
  }

  @Override
  public boolean processConditionInstruction(PhpConditionInstruction instruction) {
    // A new analyzer is built for each condition, keyed on the same variable name and array key.
    PhpDefaultTypeDFAnalyzer analyzer = new PhpArrayAccessTypeDFAnalyzer(myVariableName, myKey);
    PhpType type = analyzer.performDFA(instruction.getCondition(), instruction.getResult());

    // An empty result means the condition says nothing about this element, so processing goes on
    // with true.
    if (!type.isEmpty()) {
      setType(type);
      return false;
    }

    return true;
  }

  public boolean foundExactArrayIndexType() {
    return myFoundExactArrayIndexType;
  }
}
