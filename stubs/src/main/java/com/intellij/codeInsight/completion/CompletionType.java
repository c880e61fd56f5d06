// Stand-in for the host IDE's completion type: basic (Ctrl+Space) or smart (by the expected type).
package com.intellij.codeInsight.completion;

public enum CompletionType {
  BASIC, SMART
}
