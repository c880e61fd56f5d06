// Stand-in for the host IDE's tree traverser: walks a tree from its roots in depth-first order, each node before its children.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

public final class JBTreeTraverser<T> implements Iterable<T> {
  private final Function<? super T, ? extends Iterable<? extends T>> myChildren;
  private final List<T> myRoots;
  private final Condition<? super T> myExpand;

  private JBTreeTraverser(Function<? super T, ? extends Iterable<? extends T>> children, List<T> roots, Condition<? super T> expand) {
    myChildren = children;
    myRoots = roots;
    myExpand = expand;
  }

  /** A traverser over the tree that the function gives each node's children of; it has no root yet. */
  public static <T> @NotNull JBTreeTraverser<T> from(@NotNull Function<? super T, ? extends Iterable<? extends T>> children) {
    return new JBTreeTraverser<>(children, List.of(), Conditions.alwaysTrue());
  }

  public @NotNull JBTreeTraverser<T> withRoot(@NotNull T root) {
    return new JBTreeTraverser<>(myChildren, List.of(root), myExpand);
  }

  /** Only the nodes the condition takes have their children walked; the others are reached but not entered. */
  public @NotNull JBTreeTraverser<T> expand(@NotNull Condition<? super T> condition) {
    return new JBTreeTraverser<>(myChildren, myRoots, condition);
  }

  /** The nodes of the class, in the traversal's order. */
  public <C> @NotNull JBIterable<C> filter(@NotNull Class<C> aClass) {
    return JBIterable.from(this).filter(aClass);
  }

  @Override
  public @NotNull Iterator<T> iterator() {
    List<T> nodes = new ArrayList<>();
    for (T root : myRoots) walk(root, nodes);
    return nodes.iterator();
  }

  private void walk(T node, List<T> nodes) {
    nodes.add(node);
    if (!myExpand.value(node)) return;
    for (T child : myChildren.apply(node)) walk(child, nodes);
  }
}
