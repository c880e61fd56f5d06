package com.jetbrains.php.codeInsight.typeInference;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessFieldInObjectContextInstruction;
import com.jetbrains.php.lang.PhpLangUtil;

/**
 * The type of a field of the class the code is in, from what is written to it before.
 */
public class PhpFieldReferenceInObjectContextTypeAnalyzer extends PhpTypeAnalyzerProcessor {
  private final CharSequence myFieldName;

  public PhpFieldReferenceInObjectContextTypeAnalyzer(CharSequence fieldName) {
    myFieldName = fieldName;
  }

  @Override
  public boolean processAccessFieldInObjectContextInstruction(PhpAccessFieldInObjectContextInstruction instruction) {
    if (PhpLangUtil.equalsFieldNames(myFieldName, instruction.getFieldName()) &&
        (instruction.getAccess().isWrite() || instruction.getAccess().isWriteRef())) {
      return processAccessInstruction(instruction);
    }
    return true;
  }
}
