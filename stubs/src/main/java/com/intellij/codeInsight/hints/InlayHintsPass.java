// Stand-in for the host IDE's inlay hints pass: runs a provider's collector over a file's tree, parents before children, and keeps the inline hints by offset.
package com.intellij.codeInsight.hints;

import com.intellij.codeInsight.hints.presentation.InlayPresentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class InlayHintsPass implements InlayHintsSink {
  private final Map<Integer, List<InlayPresentation>> myInlineElements = new TreeMap<>();

  private InlayHintsPass() {
  }

  public static <T> InlayHintsPass collect(InlayHintsProvider<T> provider, PsiFile file, Editor editor) {
    InlayHintsPass pass = new InlayHintsPass();
    InlayHintsCollector collector = provider.getCollectorFor(file, editor, provider.createSettings(), pass);
    if (collector != null) pass.visit(file, collector, editor);
    return pass;
  }

  private void visit(PsiElement element, InlayHintsCollector collector, Editor editor) {
    if (!collector.collect(element, editor, this)) return;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) visit(child, collector, editor);
  }

  @Override
  public void addInlineElement(int offset, boolean relatesToPrecedingText, InlayPresentation presentation) {
    myInlineElements.computeIfAbsent(offset, o -> new ArrayList<>()).add(presentation);
  }

  /** The inline hints by offset, in order. */
  public Map<Integer, List<InlayPresentation>> getInlineElements() {
    return myInlineElements;
  }
}
