// Stand-in for the licence server's side of the licence check: it is not rebuilt and refuses every licence by design.
package com.intellij.license.crypto;

import java.math.BigInteger;

public class LicenseCodec {
  private static final String REFUSED = "the licence server's side is not rebuilt: every licence is refused";

  public static byte[] decrypt(String license, LicenseInfo info, BigInteger exponent, BigInteger modulus) throws LicenseException {
    throw new LicenseException(REFUSED);
  }

  public static void readFields(byte[] decoded, LicenseInfo info, String expected, int count) throws LicenseException {
    throw new LicenseException(REFUSED);
  }

  public static void checkFields(byte[] decoded, LicenseInfo info, String expected, int count) throws LicenseException {
    throw new LicenseException(REFUSED);
  }
}
