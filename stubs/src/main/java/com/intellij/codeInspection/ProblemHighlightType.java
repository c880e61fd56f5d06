// Stand-in for the host IDE's problem highlight types.
package com.intellij.codeInspection;

public enum ProblemHighlightType {
  GENERIC_ERROR_OR_WARNING,
  LIKE_DEPRECATED,
  LIKE_UNUSED_SYMBOL,
  WEAK_WARNING,
  INFORMATION
}
