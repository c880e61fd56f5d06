// Stand-in for the host IDE's promise: a value that is or will be there; this host's promises are resolved when made.
package org.jetbrains.concurrency;

import java.util.function.Consumer;

public interface Promise<T> {
  /** Hands the value to the consumer once it is there. */
  Promise<T> onSuccess(Consumer<? super T> handler);

  static <T> Promise<T> resolve(T value) {
    return new Promise<>() {
      @Override
      public Promise<T> onSuccess(Consumer<? super T> handler) {
        handler.accept(value);
        return this;
      }
    };
  }
}
