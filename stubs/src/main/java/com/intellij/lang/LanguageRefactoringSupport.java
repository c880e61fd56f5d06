// Stand-in for the host IDE's refactoring support by language: the provider registered under lang.refactoringSupport for a language.
package com.intellij.lang;

import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.openapi.extensions.ExtensionPointName;

public final class LanguageRefactoringSupport {
  public static final LanguageRefactoringSupport INSTANCE = new LanguageRefactoringSupport();
  private static final String EP = "com.intellij.lang.refactoringSupport";

  private LanguageRefactoringSupport() {
  }

  public RefactoringSupportProvider forLanguage(Language language) {
    return ExtensionPointName.<RefactoringSupportProvider>create(EP).findByAttribute("language", language.getID());
  }
}
