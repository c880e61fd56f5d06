// Stand-in for the host IDE's inlay hints collector base with a presentation factory for its editor.
package com.intellij.codeInsight.hints;

import com.intellij.codeInsight.hints.presentation.PresentationFactory;
import com.intellij.openapi.editor.Editor;

public abstract class FactoryInlayHintsCollector implements InlayHintsCollector {
  private final PresentationFactory myFactory;

  protected FactoryInlayHintsCollector(Editor editor) {
    myFactory = new PresentationFactory(editor);
  }

  protected PresentationFactory getFactory() {
    return myFactory;
  }
}
