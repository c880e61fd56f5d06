// Stand-in for the Python plug-in's package lookups.
package com.jetbrains.python;

import com.jetbrains.python.packaging.PyPackage;

import java.util.List;

public final class PyPsiPackageUtil {
  private PyPsiPackageUtil() {
  }

  /** The package of that name, whatever its case, or null. */
  public static PyPackage findPackage(List<? extends PyPackage> packages, String name) {
    for (PyPackage pyPackage : packages) {
      if (pyPackage.getName().equalsIgnoreCase(name)) return pyPackage;
    }
    return null;
  }
}
