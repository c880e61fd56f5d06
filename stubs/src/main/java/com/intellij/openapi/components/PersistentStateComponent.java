// Stand-in for the host IDE's persistent component: a component whose state the host saves and loads back.
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
  T getState();

  void loadState(T state);
}
