package com.jetbrains.php.lang.highlighter;

import com.intellij.openapi.editor.colors.TextAttributesKey;

import static com.intellij.openapi.editor.colors.TextAttributesKey.createTextAttributesKey;

/** The colour keys of PHP code. */
public final class PhpHighlightingData {
  public static final TextAttributesKey KEYWORD = createTextAttributesKey("PHP_KEYWORD");
  public static final TextAttributesKey VAR = createTextAttributesKey("PHP_VAR");
  public static final TextAttributesKey STRING = createTextAttributesKey("PHP_STRING");
  public static final TextAttributesKey ESCAPE_SEQUENCE = createTextAttributesKey("PHP_ESCAPE_SEQUENCE");
  public static final TextAttributesKey NUMBER = createTextAttributesKey("PHP_NUMBER");
  public static final TextAttributesKey COMMENT = createTextAttributesKey("PHP_COMMENT");
  public static final TextAttributesKey DOC_COMMENT = createTextAttributesKey("PHP_DOC_COMMENT");
  public static final TextAttributesKey DOC_TAG = createTextAttributesKey("PHP_DOC_TAG");
  public static final TextAttributesKey DOC_IDENTIFIER = createTextAttributesKey("PHP_DOC_IDENTIFIER");
  public static final TextAttributesKey PHP_TAG = createTextAttributesKey("PHP_TAG");
  public static final TextAttributesKey BAD_CHARACTER = createTextAttributesKey("PHP_BAD_CHARACTER");

  private PhpHighlightingData() {
  }
}
