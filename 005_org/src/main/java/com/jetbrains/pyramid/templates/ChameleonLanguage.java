/*
 * One shared instance registered under the ID Chameleon. Its template language name is that same
 * string, and the Pyramid wizard lists it as a choice.
 */
package com.jetbrains.pyramid.templates;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

/**
 * The Chameleon template language.
 */
public final class ChameleonLanguage extends Language {
  public static final ChameleonLanguage INSTANCE = new ChameleonLanguage();

  private ChameleonLanguage() {
    super("Chameleon");
  }

  @NotNull
  public String getTemplateLanguageName() {
    return "Chameleon";
  }
}
