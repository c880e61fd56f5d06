// Stand-in for the Python plug-in's package: an installed Python package.
package com.jetbrains.python.packaging;

import com.intellij.webcore.packaging.InstalledPackage;

public class PyPackage extends InstalledPackage {
  public PyPackage(String name, String version) {
    super(name, version);
  }
}
