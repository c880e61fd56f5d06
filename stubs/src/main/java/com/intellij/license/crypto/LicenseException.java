// Stand-in for the licence server's refusal: a licence that does not verify.
package com.intellij.license.crypto;

public class LicenseException extends Exception {
  public LicenseException(String message) {
    super(message);
  }
}
