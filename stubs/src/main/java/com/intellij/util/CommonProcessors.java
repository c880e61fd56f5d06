// Stand-in for the host IDE's common processors: find the first item, collect all.
package com.intellij.util;

import java.util.Collection;

public final class CommonProcessors {
  private CommonProcessors() {
  }

  /** Adds each item to its collection and goes on. */
  public static class CollectProcessor<T> implements Processor<T> {
    private final Collection<T> myCollection;

    public CollectProcessor(Collection<T> collection) {
      myCollection = collection;
    }

    @Override
    public boolean process(T t) {
      myCollection.add(t);
      return true;
    }
  }

  /** Stops at the first item it accepts and keeps it. */
  public abstract static class FindProcessor<T> implements Processor<T> {
    private T myValue;

    protected abstract boolean accept(T t);

    public boolean isFound() {
      return myValue != null;
    }

    public T getFoundValue() {
      return myValue;
    }

    @Override
    public boolean process(T t) {
      if (!accept(t)) return true;
      myValue = t;
      return false;
    }
  }

  public static class FindFirstProcessor<T> extends FindProcessor<T> {
    @Override
    protected boolean accept(T t) {
      return true;
    }
  }
}
