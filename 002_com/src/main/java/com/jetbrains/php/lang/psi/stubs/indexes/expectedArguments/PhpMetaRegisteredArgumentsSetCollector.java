/*
 * Walks the call instructions of a meta file and records each registerArgumentsSet call whose
 * first argument is a string literal, keeping the remaining arguments as that set's values. The
 * result has the shape PhpExpectedFunctionArgumentsCollector takes for expanding
 * argumentsSet(...).
 */
package com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCallInstruction;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the arguments sets of a meta file, registerArgumentsSet('name', values...), by name.
 */
class PhpMetaRegisteredArgumentsSetCollector extends PhpInstructionProcessor {
  private final Map<String, List<PsiElement>> myRegisteredArguments = new HashMap<>();

  @Override
  public boolean processPhpCallInstruction(@NotNull PhpCallInstruction instruction) {
    FunctionReference reference = instruction.getFunctionReference();
    PsiElement[] parameters = reference.getParameters();
    if (PhpExpectedFunctionArgumentsIndex.metaFunctionWithName(reference, "registerArgumentsSet") &&
        parameters.length > 0 && parameters[0] instanceof StringLiteralExpression) {
      // A later registration under the same name replaces the earlier one; the values are a view
      // over the parameters array, empty when only the name is given.
      myRegisteredArguments.put(((StringLiteralExpression)parameters[0]).getContents(),
                                Arrays.asList(parameters).subList(1, parameters.length));
    }
    return true;
  }

  Map<String, List<PsiElement>> getRegisteredArguments() {
    // Returns the live map, not a copy.
    return myRegisteredArguments;
  }
}
