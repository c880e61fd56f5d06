// Stand-in for the Python plug-in's requirement: a package to install, as pip takes it.
package com.jetbrains.python.packaging;

public final class PyRequirement {
  private final String myPresentableText;

  PyRequirement(String presentableText) {
    myPresentableText = presentableText;
  }

  public String getPresentableText() {
    return myPresentableText;
  }
}
