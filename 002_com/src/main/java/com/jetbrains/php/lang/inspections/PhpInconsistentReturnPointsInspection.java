package com.jetbrains.php.lang.inspections;

import com.jetbrains.php.lang.psi.resolve.types.PhpType;

/**
 * What the return points of a function may give.
 */
public final class PhpInconsistentReturnPointsInspection {
  /**
   * The type of a function with yield in it.
   */
  public static final PhpType GENERATOR_TYPE = new PhpType().add("\\Generator");
  /**
   * The types a Generator is as well.
   */
  public static final PhpType PROBABLY_GENERATOR_TYPE = new PhpType().add("\\Iterator").add("\\Traversable").add(PhpType.ITERABLE);

  private PhpInconsistentReturnPointsInspection() {
  }
}
