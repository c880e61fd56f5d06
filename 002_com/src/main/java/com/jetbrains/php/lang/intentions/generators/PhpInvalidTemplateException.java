package com.jetbrains.php.lang.intentions.generators;

/**
 * Code made from a template does not parse into what it should.
 */
public class PhpInvalidTemplateException extends Exception {
  public PhpInvalidTemplateException(String message) {
    super(message);
  }
}
