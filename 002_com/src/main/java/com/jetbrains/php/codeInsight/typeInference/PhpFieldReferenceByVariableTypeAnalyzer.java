/*
 * Infers the type of a field whose name comes from a variable, such as $obj->$name, by handling
 * control-flow instructions one at a time. It keeps the read instruction being resolved, the field
 * name and the variable that holds it. Field accesses with the same name feed the shared type. A
 * write through the same by-variable reference fixes the type from the assigned expression and
 * returns false. A write to the name variable returns false without a type. Conditions are handed
 * to a data-flow analyzer for the same field and variable.
 */
package com.jetbrains.php.codeInsight.typeInference;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessFieldByVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessFieldInObjectContextInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpConditionInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpAccessFieldByVariableInstructionImpl;
import com.jetbrains.php.codeInsight.dataFlow.type.PhpDefaultTypeDFAnalyzer;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeAnalyserVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpFieldReferenceByVariableTypeAnalyzer extends PhpTypeAnalyzerProcessor {
  /**
   * The read whose type is sought; by-variable writes are compared against it.
   */
  private final PhpAccessFieldByVariableInstruction myOriginalReadInstruction;
  @NotNull private final CharSequence myFieldName;
  @Nullable private final CharSequence myVariableName;

  public PhpFieldReferenceByVariableTypeAnalyzer(PhpAccessFieldByVariableInstruction originalReadInstruction, @NotNull CharSequence fieldName, @Nullable CharSequence variableName) {
    myOriginalReadInstruction = originalReadInstruction;
    myFieldName = fieldName;
    myVariableName = variableName;
  }

  @Override
  public boolean processAccessFieldInObjectContextInstruction(PhpAccessFieldInObjectContextInstruction curInstruction) {
    // Only a matching field name feeds the type; field names use their own equality rule, not the
    // variable-name one.
    if (PhpLangUtil.equalsFieldNames(myFieldName, curInstruction.getFieldName())) {
      return processAccessInstruction(curInstruction);
    }

    return true;
  }

  @Override
  public boolean processAccessFieldByVariableInstruction(PhpAccessFieldByVariableInstruction curInstruction) {
    // The cast to the implementation class is needed because the same-reference check is only
    // there; an instruction of any other class would throw ClassCastException. Reads of the same
    // reference are skipped.
    if (((PhpAccessFieldByVariableInstructionImpl)myOriginalReadInstruction).isSameFieldReference(curInstruction) &&
        (curInstruction.getAccess().isWrite() || curInstruction.getAccess().isWriteRef())) {
      // The anchor is cast straight to a field reference, so a by-variable write is assumed to be
      // anchored on one.
      FieldReference fieldReference = (FieldReference)curInstruction.getAnchor();
      PhpTypeAnalyserVisitor processor = new PhpTypeAnalyserVisitor();
      processor.addInferredType(fieldReference);
      // The type inferred for the assigned field replaces any accumulated so far, and false is
      // returned.
      setType(processor.getType());
      return false;
    }

    return true;
  }

  @Override
  public boolean processAccessVariableInstruction(PhpAccessVariableInstruction instruction) {
    if (PhpLangUtil.equalsVariableNames(myVariableName, instruction.getVariableName())) {
      PhpAccessInstruction.Access access = instruction.getAccess();

      // Once the variable holding the field name is reassigned, earlier field writes may name a
      // different field, so this returns false without setting a type.
      if (access.isWrite()) {
        return false;
      }
    }

    return super.processAccessVariableInstruction(instruction);
  }

  @Override
  public boolean processConditionInstruction(PhpConditionInstruction instruction) {
    PhpDefaultTypeDFAnalyzer analyzer = new PhpFieldReferenceByVariableTypeDFAnalyzer(myFieldName, myVariableName);
    PhpType type = analyzer.performDFA(instruction.getCondition(), instruction.getResult());

    // An empty result from the condition means it does not narrow this field, so processing goes
    // on with true.
    if (!type.isEmpty()) {
      setType(type);
      return false;
    }

    return true;
  }
}
