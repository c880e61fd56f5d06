package com.jetbrains.php.codeInsight.typeInference;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

/**
 * Walks instructions and gathers a type: the types found on each path, together.
 */
public class PhpTypeAnalyzerProcessor extends PhpInstructionProcessor {
  private PhpType myType = new PhpType();

  public PhpType getType() {
    return myType;
  }

  /**
   * Adds the type to those found.
   */
  protected void setType(PhpType type) {
    myType.add(type);
  }

  /**
   * Forgets the types found.
   */
  protected void resetType() {
    myType = new PhpType();
  }

  /**
   * Adds the type of what the instruction accesses; the path ends there.
   */
  protected boolean processAccessInstruction(PhpAccessInstruction accessInstruction) {
    PhpPsiElement anchor = accessInstruction.getAnchor();
    if (anchor instanceof PhpTypedElement) setType(((PhpTypedElement)anchor).getType());
    return false;
  }
}
