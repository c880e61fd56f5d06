// Stand-in for the PHP plug-in's strict type checking inspection, until issue 21 builds part 002's own file (which then replaces this one): which declared types are scalar.
package com.jetbrains.php.lang.inspections.type;

import com.jetbrains.php.lang.psi.resolve.types.PhpType;

public class PhpStrictTypeCheckingInspection {
  /** One scalar type, or one and null. */
  public static boolean isScalar(PhpType type) {
    int size = type.getTypes().size();
    return PhpType.intersects(type, PhpType.SCALAR) && (size == 1 || size == 2 && PhpType.intersects(PhpType.NULL, type));
  }
}
