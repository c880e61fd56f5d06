// Stand-in for the host IDE's asynchronous producer: hands what it produces to the consumer, now or later.
package com.intellij.util;

@FunctionalInterface
public interface AsyncProducer<T> {
  void produce(Consumer<? super T> consumer);
}
