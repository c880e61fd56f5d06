// Stand-in for the PHP plug-in's index implementation: which type providers find the values of an array.
package com.jetbrains.php;

import com.jetbrains.php.lang.psi.resolve.types.PhpArrayAccessTP;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeProvider4;

import java.util.Set;

public final class PhpIndexImpl {
  /** The providers whose signatures stand for the values of an array: the element type provider. */
  public static final Set<Class<? extends PhpTypeProvider4>> ARRAY_VALUE_PROVIDERS = Set.of(PhpArrayAccessTP.class);

  private PhpIndexImpl() {
  }
}
