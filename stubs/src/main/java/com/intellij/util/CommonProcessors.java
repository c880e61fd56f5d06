// Stand-in for the host IDE's common processors: find the first item.
package com.intellij.util;

public final class CommonProcessors {
  private CommonProcessors() {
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
