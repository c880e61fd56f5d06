// Stand-in for the host IDE's collection helpers.
package com.intellij.util.containers;

import java.util.Collections;
import java.util.List;

public final class ContainerUtil {
  private ContainerUtil() {
  }

  public static <T> List<T> createMaybeSingletonList(T element) {
    return element == null ? Collections.emptyList() : Collections.singletonList(element);
  }

  @SafeVarargs
  public static <T> List<T> immutableList(T... elements) {
    return List.of(elements);
  }
}
