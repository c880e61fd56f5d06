// Stand-in for the host IDE's completion result set: hands each variant a contributor adds to the lookup being filled.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.function.Consumer;

public final class CompletionResultSet {
  private final Consumer<? super LookupElement> myConsumer;

  public CompletionResultSet(Consumer<? super LookupElement> consumer) {
    myConsumer = consumer;
  }

  public void addElement(LookupElement element) {
    myConsumer.accept(element);
  }
}
