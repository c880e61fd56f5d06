// Stand-in for the host IDE's tree traversal: the order in which a tree's nodes are visited.
package com.intellij.util.containers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Function;

public abstract class TreeTraversal {
  /** The leaves, level by level from the root. */
  public static final TreeTraversal LEAVES_BFS = new TreeTraversal() {
    @Override
    public <T> JBIterable<T> traversal(T root, Function<? super T, ? extends Iterable<? extends T>> tree) {
      List<T> leaves = new ArrayList<>();
      Deque<T> queue = new ArrayDeque<>(List.of(root));
      while (!queue.isEmpty()) {
        T node = queue.removeFirst();
        int before = queue.size();
        for (T child : tree.apply(node)) queue.addLast(child);
        if (queue.size() == before) leaves.add(node);
      }
      return JBIterable.from(leaves);
    }
  };

  public abstract <T> JBIterable<T> traversal(T root, Function<? super T, ? extends Iterable<? extends T>> tree);
}
