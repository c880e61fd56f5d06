// Stand-in for the host IDE's completion contributor: registered under completion.contributor, adds variants at the caret.
package com.intellij.codeInsight.completion;

public abstract class CompletionContributor {
  /** Adds the variants for the parameters; this base adds none. */
  public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
  }
}
