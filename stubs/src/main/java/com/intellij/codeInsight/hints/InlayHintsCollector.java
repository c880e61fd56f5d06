// Stand-in for the host IDE's inlay hints collector: visits a file's elements and puts hints in the sink.
package com.intellij.codeInsight.hints;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

public interface InlayHintsCollector {
  /** Puts the element's hints in the sink; false keeps the element's children from being visited. */
  boolean collect(PsiElement element, Editor editor, InlayHintsSink sink);
}
