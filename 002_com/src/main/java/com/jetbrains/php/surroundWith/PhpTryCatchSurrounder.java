package com.jetbrains.php.surroundWith;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The order of the exceptions of catch clauses.
 */
public final class PhpTryCatchSurrounder {
  private PhpTryCatchSurrounder() {
  }

  /**
   * Sorts the items so that each comes before those of its exception's superclasses; the order of the others stays.
   */
  public static <T> void sortByHierarchy(List<T> items, Function<? super T, PhpType> typeOf, Project project) {
    PhpIndex index = PhpIndex.getInstance(project);
    List<T> rest = new ArrayList<>(items);
    items.clear();
    while (!rest.isEmpty()) {
      T next = rest.stream().filter(candidate -> rest.stream().noneMatch(
        other -> other != candidate && !typeOf.apply(other).equals(typeOf.apply(candidate)) &&
                 typeOf.apply(candidate).isConvertibleFrom(typeOf.apply(other), index))).findFirst().orElse(rest.get(0));
      rest.remove(next);
      items.add(next);
    }
  }
}
