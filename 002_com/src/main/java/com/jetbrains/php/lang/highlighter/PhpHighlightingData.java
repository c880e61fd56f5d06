/*
 * Declares the colour keys of PHP highlighting as constants, each made once when the class loads
 * and then shared by any code that colours PHP text. A colour scheme finds what a key looks like
 * by its external name, the string passed here, so changing a string drops the colours that
 * schemes have saved under the old one. No key is given a fallback key, so how each one looks
 * comes from the scheme alone.
 */
package com.jetbrains.php.lang.highlighter;

import com.intellij.openapi.editor.colors.TextAttributesKey;

import static com.intellij.openapi.editor.colors.TextAttributesKey.createTextAttributesKey;

/**
 * The colour keys of PHP code.
 */
public final class PhpHighlightingData {
  /**
   * Every key name carries the PHP_ prefix, which keeps it apart from the same kinds of keys of
   * other languages in one scheme.
   */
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
  /**
   * The kinds of names and references the annotator colours.
   */
  public static final TextAttributesKey CLASS = createTextAttributesKey("PHP_CLASS");
  public static final TextAttributesKey INTERFACE = createTextAttributesKey("PHP_INTERFACE");
  public static final TextAttributesKey FUNCTION = createTextAttributesKey("PHP_FUNCTION");
  public static final TextAttributesKey FUNCTION_CALL = createTextAttributesKey("PHP_FUNCTION_CALL");
  public static final TextAttributesKey PREDEFINED_SYMBOL = createTextAttributesKey("PHP_PREDEFINED_SYMBOL");
  public static final TextAttributesKey CONSTANT = createTextAttributesKey("PHP_CONSTANT");
  public static final TextAttributesKey PARAMETER = createTextAttributesKey("PHP_PARAMETER");
  public static final TextAttributesKey THIS_VAR = createTextAttributesKey("PHP_THIS_VAR");
  public static final TextAttributesKey VAR_VAR = createTextAttributesKey("PHP_VAR_VAR");
  /**
   * Instance fields get one key for each visibility, so a scheme can show public, protected and
   * private fields differently; the instance method calls further down are split the same way.
   */
  public static final TextAttributesKey INSTANCE_FIELD = createTextAttributesKey("PHP_INSTANCE_FIELD");
  public static final TextAttributesKey PROTECTED_INSTANCE_FIELD = createTextAttributesKey("PHP_PROTECTED_INSTANCE_FIELD");
  public static final TextAttributesKey PRIVATE_INSTANCE_FIELD = createTextAttributesKey("PHP_PRIVATE_INSTANCE_FIELD");
  public static final TextAttributesKey STATIC_FIELD = createTextAttributesKey("PHP_STATIC_FIELD");
  public static final TextAttributesKey INSTANCE_METHOD_CALL = createTextAttributesKey("PHP_INSTANCE_METHOD_CALL");
  public static final TextAttributesKey PROTECTED_INSTANCE_METHOD_CALL = createTextAttributesKey("PHP_PROTECTED_INSTANCE_METHOD_CALL");
  public static final TextAttributesKey PRIVATE_INSTANCE_METHOD_CALL = createTextAttributesKey("PHP_PRIVATE_INSTANCE_METHOD_CALL");
  public static final TextAttributesKey STATIC_METHOD_CALL = createTextAttributesKey("PHP_STATIC_METHOD_CALL");
  public static final TextAttributesKey MAGIC_MEMBER_ACCESS = createTextAttributesKey("PHP_MAGIC_MEMBER_ACCESS");
  public static final TextAttributesKey ALIAS_REFERENCE = createTextAttributesKey("PHP_ALIAS_REFERENCE");
  public static final TextAttributesKey PRIMITIVE_TYPE_HINT = createTextAttributesKey("PHP_PRIMITIVE_TYPE_HINT");
  public static final TextAttributesKey PHP_CONCATENATION = createTextAttributesKey("PHP_CONCATENATION");
  public static final TextAttributesKey GOTO_LABEL = createTextAttributesKey("PHP_GOTO_LABEL");
  public static final TextAttributesKey DOC_PARAMETER = createTextAttributesKey("PHP_DOC_PARAMETER");
  public static final TextAttributesKey DOC_VAR = createTextAttributesKey("PHP_DOC_VAR");

  /**
   * Private and empty: the class only holds constants and is never instantiated.
   */
  private PhpHighlightingData() {
  }
}
