// Stand-in for the string-hiding runtime's conversion failure: an unchecked exception with a message and its cause.
package com.jetbrains.crypto.strings.table;

public class ConversionException extends RuntimeException {
  public ConversionException(String message, Throwable cause) {
    super(message, cause);
  }
}
