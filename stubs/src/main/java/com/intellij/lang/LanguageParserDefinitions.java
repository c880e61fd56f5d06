// Stand-in for the host IDE's parser definitions by language: those registered under lang.parserDefinition for a language.
package com.intellij.lang;

import com.intellij.openapi.extensions.ExtensionPointName;

public final class LanguageParserDefinitions {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();
  private static final String PARSER_EP = "com.intellij.lang.parserDefinition";

  private LanguageParserDefinitions() {
  }

  public ParserDefinition forLanguage(Language language) {
    if (language == null) return null;
    return ExtensionPointName.<ParserDefinition>create(PARSER_EP).findByAttribute("language", language.getID());
  }
}
