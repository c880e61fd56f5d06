// Stand-in for the host IDE's resolve result for an element.
package com.intellij.psi;

import java.util.Collection;
import java.util.List;

public class PsiElementResolveResult implements ResolveResult {
  private final PsiElement myElement;

  public PsiElementResolveResult(PsiElement element) {
    myElement = element;
  }

  public static ResolveResult[] createResults(PsiElement... elements) {
    return createResults(List.of(elements));
  }

  public static ResolveResult[] createResults(Collection<? extends PsiElement> elements) {
    return elements.stream().map(PsiElementResolveResult::new).toArray(ResolveResult[]::new);
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public boolean isValidResult() {
    // This stub checks only for a null element; the IDE's class answers a validity flag given when
    // constructed.
    return myElement != null;
  }
}
