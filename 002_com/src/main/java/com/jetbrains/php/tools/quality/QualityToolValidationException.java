package com.jetbrains.php.tools.quality;

/**
 * The selected setup of a quality tool can't be used: it is gone or incomplete.
 */
public class QualityToolValidationException extends Exception {
  public QualityToolValidationException(String message) {
    super(message);
  }
}
