package com.jetbrains.php.util;

import com.intellij.openapi.diagnostic.Logger;
import com.jetbrains.php.lang.PhpLangUtil;

/**
 * Checks of what a caller hands in.
 */
public final class PhpContractUtil {
  private static final Logger LOG = Logger.getInstance(PhpContractUtil.class);

  private PhpContractUtil() {
  }

  public static void assertFqn(String name) {
    LOG.assertTrue(PhpLangUtil.isFqn(name), "not a fully qualified name: " + name);
  }

  /**
   * A short name, or none.
   */
  public static void assertNoQualifier(String name) {
    LOG.assertTrue(name == null || name.indexOf('\\') < 0, "a qualified name: " + name);
  }
}
