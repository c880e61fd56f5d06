// Stand-in for the host IDE's sink of inlay hints: a hint put in the text at an offset.
package com.intellij.codeInsight.hints;

import com.intellij.codeInsight.hints.presentation.InlayPresentation;

public interface InlayHintsSink {
  void addInlineElement(int offset, boolean relatesToPrecedingText, InlayPresentation presentation);
}
