// Stand-in for the host IDE's language injector: tells which language the text of a host element holds.
package com.intellij.psi;

public interface LanguageInjector {
  void getLanguagesToInject(PsiLanguageInjectionHost host, InjectedLanguagePlaces injectionPlacesRegistrar);
}
