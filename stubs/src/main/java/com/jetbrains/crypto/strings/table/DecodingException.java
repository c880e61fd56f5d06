// Stand-in for the string-hiding runtime's decoding failure: an unchecked exception with a message and its cause.
package com.jetbrains.crypto.strings.table;

public class DecodingException extends RuntimeException {
  public DecodingException(String message, Throwable cause) {
    super(message, cause);
  }
}
