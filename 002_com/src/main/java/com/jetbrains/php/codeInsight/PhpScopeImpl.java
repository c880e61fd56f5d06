package com.jetbrains.php.codeInsight;

import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlow;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowBuilder;

/**
 * The scope of a holder: its control flow, built when first asked for and again after clear().
 */
public class PhpScopeImpl implements PhpScope {
  private final PhpScopeHolder myHolder;
  private PhpControlFlow myControlFlow;

  public PhpScopeImpl(PhpScopeHolder holder) {
    myHolder = holder;
  }

  @Override
  public synchronized PhpControlFlow getControlFlow() {
    if (myControlFlow == null) myControlFlow = new PhpControlFlowBuilder(myHolder).build();
    return myControlFlow;
  }

  @Override
  public synchronized void clear() {
    myControlFlow = null;
  }
}
