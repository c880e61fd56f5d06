// Stand-in for the host IDE's parser definitions by language: those registered under lang.parserDefinition for a language.
package com.intellij.lang;

import com.intellij.ide.plugins.PluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.ExtensionPointName;

public final class LanguageParserDefinitions {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();
  private static final String PARSER_EP = "com.intellij.lang.parserDefinition";

  private LanguageParserDefinitions() {
  }

  public ParserDefinition forLanguage(Language language) {
    if (language == null) return null;
    for (PluginDescriptor.Registration registration : PluginManagerCore.getRegistrations(PARSER_EP)) {
      if (language.getID().equals(registration.attributes().get("language"))) return create(registration);
    }
    return null;
  }

  private static ParserDefinition create(PluginDescriptor.Registration registration) {
    try {
      Class<?> aClass = PluginManagerCore.loadClass(registration.className());
      return (ParserDefinition)ExtensionPointName.create(PARSER_EP).findExtension(aClass);
    }
    catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }
}
