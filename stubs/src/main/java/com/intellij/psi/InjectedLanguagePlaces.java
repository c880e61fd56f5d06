// Stand-in for the host IDE's injection places: where in a host element's text a language is injected.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;

public interface InjectedLanguagePlaces {
  void addPlace(Language language, TextRange rangeInsideHost, String prefix, String suffix);
}
