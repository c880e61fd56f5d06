/*
 * One shared instance registered under the ID Jinja2. Its template language name is the same
 * string, and the Pyramid wizard offers it as a template choice.
 */
package com.jetbrains.jinja2;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

/**
 * The Jinja2 template language.
 */
public final class Jinja2Language extends Language {
  public static final Jinja2Language INSTANCE = new Jinja2Language();

  private Jinja2Language() {
    super("Jinja2");
  }

  @NotNull
  public String getTemplateLanguageName() {
    return "Jinja2";
  }
}
