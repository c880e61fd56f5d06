// Stand-in for the host IDE's find usages handler: the elements whose usages a search looks for, and the search of one element's references.
package com.intellij.find.findUsages;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;

public class FindUsagesHandler {
  /** The handler of a search that was called off: it has no elements. */
  public static final FindUsagesHandler NULL_HANDLER = new FindUsagesHandler(null) {
    @Override
    public PsiElement[] getPrimaryElements() {
      return PsiElement.EMPTY_ARRAY;
    }
  };

  private final PsiElement myPsiElement;

  protected FindUsagesHandler(PsiElement psiElement) {
    myPsiElement = psiElement;
  }

  public final PsiElement getPsiElement() {
    return myPsiElement;
  }

  public final Project getProject() {
    return myPsiElement.getProject();
  }

  public PsiElement[] getPrimaryElements() {
    return new PsiElement[]{myPsiElement};
  }

  /** Elements whose usages are searched too, such as a field's accessors. */
  public PsiElement[] getSecondaryElements() {
    return PsiElement.EMPTY_ARRAY;
  }

  public FindUsagesOptions getFindUsagesOptions() {
    return new FindUsagesOptions(getProject());
  }

  /** Hands each reference to the element in the options' scope to the processor, until it answers false. */
  public boolean processElementUsages(PsiElement element, Processor<? super UsageInfo> processor, FindUsagesOptions options) {
    return ReferencesSearch.search(new ReferencesSearch.SearchParameters(element, options.searchScope, false))
      .forEach(reference -> processor.process(new UsageInfo(reference.getElement())));
  }
}
