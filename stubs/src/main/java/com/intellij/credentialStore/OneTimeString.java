// Stand-in for the host IDE's secret string: holds a password's text.
package com.intellij.credentialStore;

public final class OneTimeString {
  private final String myValue;

  public OneTimeString(String value) {
    myValue = value;
  }

  @Override
  public String toString() {
    return myValue;
  }
}
