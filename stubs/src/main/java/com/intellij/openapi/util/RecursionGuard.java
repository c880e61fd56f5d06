// Stand-in for the host IDE's recursion guard: a computation for a key that is already being computed on this thread is not run again.
package com.intellij.openapi.util;

import java.util.ArrayList;
import java.util.List;

public final class RecursionGuard<Key> {
  private final ThreadLocal<List<Key>> myStack = ThreadLocal.withInitial(ArrayList::new);

  RecursionGuard() {
  }

  /** The computation's result, or null, with results depending on it not cached, when the key is being computed already. */
  public <T> T doPreventingRecursion(Key key, boolean memoize, Computable<T> computation) {
    List<Key> stack = myStack.get();
    if (stack.contains(key)) {
      RecursionManager.prohibitCaching();
      return null;
    }
    stack.add(key);
    try {
      return computation.compute();
    }
    finally {
      stack.remove(stack.size() - 1);
    }
  }

  /** The keys being computed on this thread, the outermost first. */
  public List<Key> currentStack() {
    return new ArrayList<>(myStack.get());
  }

  public void prohibitResultCaching(Key key) {
    RecursionManager.prohibitCaching();
  }

  /** Tells whether results computed since the stamp was taken may be cached. */
  public interface StackStamp {
    boolean mayCacheNow();
  }
}
