// Stand-in for the host IDE's index id: the name of a file-based index, with the types of its keys and values.
package com.intellij.util.indexing;

public final class ID<K, V> {
  private final String myName;

  private ID(String name) {
    myName = name;
  }

  public static <K, V> ID<K, V> create(String name) {
    return new ID<>(name);
  }

  public String getName() {
    return myName;
  }

  @Override
  public String toString() {
    return myName;
  }
}
