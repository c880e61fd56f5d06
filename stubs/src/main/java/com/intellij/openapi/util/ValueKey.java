// Stand-in for the host IDE's named key, with its matcher: the value given for the first key whose name matches, else null.
package com.intellij.openapi.util;

public interface ValueKey<T> {
  String getName();

  static BeforeIfEq match(String name) {
    return new BeforeIfEq(name, null, false);
  }

  final class BeforeIfEq {
    private final String myName;
    private final Object myValue;
    private final boolean myMatched;

    private BeforeIfEq(String name, Object value, boolean matched) {
      myName = name;
      myValue = value;
      myMatched = matched;
    }

    public <V> BeforeThen<V> ifEq(ValueKey<V> key) {
      return new BeforeThen<>(this, !myMatched && key.getName().equals(myName));
    }

    public Object orNull() {
      return myValue;
    }
  }

  final class BeforeThen<V> {
    private final BeforeIfEq myBefore;
    private final boolean myMatches;

    private BeforeThen(BeforeIfEq before, boolean matches) {
      myBefore = before;
      myMatches = matches;
    }

    public BeforeIfEq then(V value) {
      return myMatches ? new BeforeIfEq(myBefore.myName, value, true) : myBefore;
    }
  }
}
