package com.intellij.license.crypto;

import com.jetbrains.security.StringDecoder;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LicenseDecoderTest {
  @Test
  void aMadeUpLicenceIsRefusedWithNoLicenceInfo() {
    assertThrows(Throwable.class, () -> LicenseDecoder.verifyLicense("made-up licence", "user"));
  }

  @Test
  void aMadeUpTokenNeverPasses() {
    boolean passed;
    try {
      passed = StringDecoder.checkToken('a', "made-up token", 'b', 1);
    }
    catch (Throwable refusal) {
      passed = false;
    }
    assertFalse(passed);
  }
}
