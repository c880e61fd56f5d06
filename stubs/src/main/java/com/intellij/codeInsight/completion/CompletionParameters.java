// Stand-in for the host IDE's completion parameters: the element at the caret and the kind of completion asked for.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;

public final class CompletionParameters {
  private final PsiElement myPosition;
  private final CompletionType myCompletionType;

  public CompletionParameters(PsiElement position, CompletionType completionType) {
    myPosition = position;
    myCompletionType = completionType;
  }

  public PsiElement getPosition() {
    return myPosition;
  }

  public CompletionType getCompletionType() {
    return myCompletionType;
  }
}
