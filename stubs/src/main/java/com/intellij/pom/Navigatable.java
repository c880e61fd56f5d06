// Stand-in for the host IDE's navigatable: something that can take the user to itself.
package com.intellij.pom;

public interface Navigatable {
  void navigate(boolean requestFocus);

  boolean canNavigate();
}
