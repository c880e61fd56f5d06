// Stand-in for the host IDE's typed data key: a data id and the typed lookup in a data context.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.util.ValueKey;

public final class DataKey<T> implements ValueKey<T> {
  private final String myName;

  private DataKey(String name) {
    myName = name;
  }

  public static <T> DataKey<T> create(String name) {
    return new DataKey<>(name);
  }

  @Override
  public String getName() {
    return myName;
  }

  @SuppressWarnings("unchecked")
  public T getData(DataContext dataContext) {
    return (T)dataContext.getData(myName);
  }
}
