/*
 * The single PHP language object, with the ID "PHP"; PhpFileType is built on it.
 */
package com.jetbrains.php.lang;

import com.intellij.lang.Language;

/**
 * The PHP language.
 */
public final class PhpLanguage extends Language {
  public static final PhpLanguage INSTANCE = new PhpLanguage();

  private PhpLanguage() {
    super("PHP");
  }
}
