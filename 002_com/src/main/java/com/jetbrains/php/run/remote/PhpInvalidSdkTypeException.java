package com.jetbrains.php.run.remote;

/**
 * Thrown where a remote interpreter's connection type can't do what is asked of it.
 */
public class PhpInvalidSdkTypeException extends Exception {
  public PhpInvalidSdkTypeException(String message) {
    super(message);
  }
}
