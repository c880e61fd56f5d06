package com.jetbrains.mako;

import com.intellij.lang.Language;

/**
 * The Mako template language.
 */
public final class MakoLanguage extends Language {
  public static final MakoLanguage INSTANCE = new MakoLanguage();

  private MakoLanguage() {
    super("Mako");
  }

  public String getTemplateLanguageName() {
    return "Mako";
  }
}
