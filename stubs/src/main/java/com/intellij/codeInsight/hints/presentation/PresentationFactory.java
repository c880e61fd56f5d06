// Stand-in for the host IDE's factory of inlay presentations for an editor: text, and text on a rounded background (drawn by no one here).
package com.intellij.codeInsight.hints.presentation;

import com.intellij.openapi.editor.Editor;

public final class PresentationFactory {
  public PresentationFactory(Editor editor) {
  }

  public InlayPresentation smallText(String text) {
    return new InlayPresentation() {
      @Override
      public String toString() {
        return text;
      }
    };
  }

  public InlayPresentation roundWithBackground(InlayPresentation base) {
    return base;
  }
}
