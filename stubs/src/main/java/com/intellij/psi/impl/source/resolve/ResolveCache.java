// Stand-in for the host IDE's resolve cache: a reference's results are kept until any PSI changes.
package com.intellij.psi.impl.source.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiModificationTracker;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps each reference's results in a weak map, and clears the whole map whenever the global PSI
 * modification count has moved since the last call. The recursion and incomplete-code flags only
 * reach the resolver or go unused.
 */
public final class ResolveCache {
  private final Map<PsiPolyVariantReference, ResolveResult[]> myResults = new WeakHashMap<>();
  private long myModificationCount = -1;

  public static ResolveCache getInstance(Project project) {
    return project.getService(ResolveCache.class);
  }

  public synchronized <T extends PsiPolyVariantReference> ResolveResult[] resolveWithCaching(T reference,
                                                                                            PolyVariantResolver<T> resolver,
                                                                                            boolean needToPreventRecursion,
                                                                                            boolean incompleteCode) {
    long count = PsiModificationTracker.MODIFICATION_COUNT.getModificationCount();
    if (count != myModificationCount) {
      myResults.clear();
      myModificationCount = count;
    }
    ResolveResult[] results = myResults.get(reference);
    if (results == null) {
      results = resolver.resolve(reference, incompleteCode);
      myResults.put(reference, results);
    }
    return results;
  }

  public interface PolyVariantResolver<T extends PsiPolyVariantReference> {
    ResolveResult[] resolve(T t, boolean incompleteCode);
  }
}
