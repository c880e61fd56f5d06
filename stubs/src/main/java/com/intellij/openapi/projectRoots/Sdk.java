// Stand-in for the host IDE's SDK: an interpreter installed at a home path.
package com.intellij.openapi.projectRoots;

public interface Sdk {
  String getHomePath();
}
