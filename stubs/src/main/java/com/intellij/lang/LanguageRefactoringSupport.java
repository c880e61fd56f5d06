// Stand-in for the host IDE's refactoring support by language: the provider registered under lang.refactoringSupport for a language.
package com.intellij.lang;

import com.intellij.ide.plugins.PluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.openapi.extensions.ExtensionPointName;

public final class LanguageRefactoringSupport {
  public static final LanguageRefactoringSupport INSTANCE = new LanguageRefactoringSupport();
  private static final String EP = "com.intellij.lang.refactoringSupport";

  private LanguageRefactoringSupport() {
  }

  public RefactoringSupportProvider forLanguage(Language language) {
    for (PluginDescriptor.Registration registration : PluginManagerCore.getRegistrations(EP)) {
      if (language.getID().equals(registration.attributes().get("language"))) {
        try {
          return (RefactoringSupportProvider)ExtensionPointName.create(EP).findExtension(PluginManagerCore.loadClass(registration.className()));
        }
        catch (ClassNotFoundException e) {
          throw new IllegalStateException(e);
        }
      }
    }
    return null;
  }
}
