/*
 * One shared instance registered under the ID Mako. Its template language name is the same string,
 * and the Pyramid wizard lists it.
 */
package com.jetbrains.mako;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

/**
 * The Mako template language.
 */
public final class MakoLanguage extends Language {
  public static final MakoLanguage INSTANCE = new MakoLanguage();

  private MakoLanguage() {
    super("Mako");
  }

  @NotNull
  public String getTemplateLanguageName() {
    return "Mako";
  }
}
