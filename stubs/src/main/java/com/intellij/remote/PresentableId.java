// Stand-in for the host IDE's presentable id: the id of an SSH configuration together with the name it is shown by.
package com.intellij.remote;

import java.util.Objects;

public final class PresentableId {
  private final String myId;
  private final String myName;

  private PresentableId(String id, String name) {
    myId = id;
    myName = name;
  }

  public static PresentableId createId(String id, String name) {
    return new PresentableId(id, name);
  }

  public String getId() {
    return myId;
  }

  public String getName() {
    return myName;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PresentableId other && Objects.equals(myId, other.myId) && Objects.equals(myName, other.myName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myId, myName);
  }

  @Override
  public String toString() {
    return myName;
  }
}
