package com.jetbrains.php.lang.inspections;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Parameter;

import gnu.trove.TIntIntHashMap;

import java.util.HashSet;
import java.util.Set;

/**
 * Which parameters of a function its body never reads or writes.
 */
public final class PhpUnusedParameterInspection {
  private PhpUnusedParameterInspection() {
  }

  /**
   * The unused parameters, each index mapped to itself: those that no instruction of the function's control flow reaches
   * but their own declaration; where only trailing ones are asked for, those after the last used one.
   */
  public static TIntIntHashMap getUnusedParameters(Parameter[] parameters, Function function, boolean onlyTrailing) {
    Set<CharSequence> used = new HashSet<>();
    for (PhpInstruction instruction : function.getControlFlow().getInstructions()) {
      if (instruction instanceof PhpAccessVariableInstruction &&
          !(((PhpAccessVariableInstruction)instruction).getAnchor() instanceof Parameter)) {
        used.add(((PhpAccessVariableInstruction)instruction).getVariableName().toString());
      }
    }
    TIntIntHashMap unused = new TIntIntHashMap();
    for (int i = parameters.length - 1; i >= 0; i--) {
      if (used.contains(parameters[i].getName())) {
        if (onlyTrailing) break;
      }
      else {
        unused.put(i, i);
      }
    }
    return unused;
  }
}
