// Stand-in for the host IDE's inlay hints provider: for a file it supports, the collector of its hints, with its settings.
package com.intellij.codeInsight.hints;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public interface InlayHintsProvider<T> {
  /** The collector of the file's hints, or null when the provider has none for it. */
  InlayHintsCollector getCollectorFor(PsiFile file, Editor editor, T settings, InlayHintsSink sink);

  T createSettings();

  String getName();

  SettingsKey<T> getKey();

  String getPreviewText();

  ImmediateConfigurable createConfigurable(T settings);

  default boolean isLanguageSupported(Language language) {
    return true;
  }

  default boolean isVisibleInSettings() {
    return true;
  }
}
