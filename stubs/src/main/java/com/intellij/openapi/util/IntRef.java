// Stand-in for the host IDE's int holder: an int that can be read, set and counted up.
package com.intellij.openapi.util;

public final class IntRef {
  private int myValue;

  public IntRef(int value) {
    myValue = value;
  }

  public int get() {
    return myValue;
  }

  public void set(int value) {
    myValue = value;
  }

  public void inc() {
    myValue++;
  }
}
