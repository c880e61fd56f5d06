// Stand-in for the string-hiding runtime's argument holder: the one string that a hidden method call takes.
package com.jetbrains.security;

public class StringArgument {
  private final String myValue;

  public StringArgument(String value) {
    myValue = value;
  }

  public String getValue() {
    return myValue;
  }
}
