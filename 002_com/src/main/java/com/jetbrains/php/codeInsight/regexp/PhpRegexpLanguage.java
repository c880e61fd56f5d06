package com.jetbrains.php.codeInsight.regexp;

import com.intellij.lang.Language;

/**
 * The regular expressions of PHP code: PCRE, as the preg_ functions take them.
 */
public final class PhpRegexpLanguage extends Language {
  public static final PhpRegexpLanguage INSTANCE = new PhpRegexpLanguage();

  private PhpRegexpLanguage() {
    super("PhpRegExp");
  }
}
