package com.jetbrains.php;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiModificationTracker;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The caches of a project's PHP analysis; they are emptied when any PSI changes.
 */
public final class PhpCaches {
  /**
   * The types of elements.
   */
  public final Map<PsiElement, PhpType> TYPE_CACHE = new ConcurrentHashMap<>();
  private long myModificationCount = -1;

  public static PhpCaches getInstance(Project project) {
    PhpCaches caches = project.getService(PhpCaches.class);
    caches.dropIfChanged();
    return caches;
  }

  private synchronized void dropIfChanged() {
    long count = PsiModificationTracker.MODIFICATION_COUNT.getModificationCount();
    if (count != myModificationCount) {
      TYPE_CACHE.clear();
      myModificationCount = count;
    }
  }
}
