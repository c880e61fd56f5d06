// Stand-in for the host IDE's intention on the element at the caret.
package com.intellij.codeInsight.intention;

public abstract class BaseElementAtCaretIntentionAction extends PsiElementBaseIntentionAction {
}
