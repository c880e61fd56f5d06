// Stand-in for the host IDE's stack.
package com.intellij.util.containers;

import java.util.ArrayList;

public class Stack<T> extends ArrayList<T> {
  public void push(T t) {
    add(t);
  }

  /**
   * Popping or peeking an empty stack throws IndexOutOfBoundsException in this stub, unlike the
   * IDE's stack, which throws EmptyStackException.
   */
  public T pop() {
    return remove(size() - 1);
  }

  public T peek() {
    return get(size() - 1);
  }

  public boolean empty() {
    return isEmpty();
  }
}
