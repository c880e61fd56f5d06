// Stand-in for the host IDE's clearable lazy value: computed on first use, kept until dropped.
package com.intellij.openapi.util;

import java.util.function.Supplier;

/**
 * Computes through the supplier once under the object's lock, caching even null, until drop clears
 * it.
 */
public final class ClearableLazyValue<T> {
  private final Supplier<? extends T> myComputable;
  private volatile boolean myCached;
  private T myValue;

  private ClearableLazyValue(Supplier<? extends T> computable) {
    myComputable = computable;
  }

  public static <T> ClearableLazyValue<T> create(Supplier<? extends T> computable) {
    return new ClearableLazyValue<>(computable);
  }

  public synchronized T getValue() {
    if (!myCached) {
      myValue = myComputable.get();
      myCached = true;
    }
    return myValue;
  }

  public boolean isCached() {
    return myCached;
  }

  public synchronized void drop() {
    myCached = false;
    myValue = null;
  }
}
