// Stand-in for the host IDE's reference search: the references in a scope's elements that resolve to an element.
package com.intellij.psi.search.searches;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ReferencesSearch {
  private ReferencesSearch() {
  }

  public static Query search(SearchParameters parameters) {
    return new Query(parameters);
  }

  /** The references to the element where it may be used. */
  public static Query search(PsiElement element) {
    return search(element, element.getUseScope());
  }

  public static Query search(PsiElement element, SearchScope scope) {
    return search(new SearchParameters(element, scope, false));
  }

  public record SearchParameters(PsiElement element, SearchScope scope, boolean ignoreAccessScope) {
  }

  /** The references found, handed to a processor in the order of the scope's files and elements. */
  public static final class Query {
    private final SearchParameters myParameters;

    private Query(SearchParameters parameters) {
      myParameters = parameters;
    }

    /** Hands each reference to the processor until it answers false; answers whether it never did. */
    public boolean forEach(Processor<? super PsiReference> processor) {
      List<PsiElement> roots = new ArrayList<>();
      if (myParameters.scope() instanceof LocalSearchScope local) {
        roots.addAll(List.of(local.getScope()));
      }
      else if (myParameters.scope() instanceof GlobalSearchScope global) {
        for (VirtualFile file : global.getFiles()) {
          PsiFile psiFile = PsiManager.getInstance(global.getProject()).findFile(file);
          if (psiFile != null) roots.add(psiFile);
        }
      }
      for (PsiElement root : roots) {
        if (!process(root, processor)) return false;
      }
      return true;
    }

    public Collection<PsiReference> findAll() {
      List<PsiReference> references = new ArrayList<>();
      forEach(references::add);
      return references;
    }

    private boolean process(PsiElement element, Processor<? super PsiReference> processor) {
      PsiReference reference = element.getReference();
      if (reference != null && reference.isReferenceTo(myParameters.element()) && !processor.process(reference)) return false;
      for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (!process(child, processor)) return false;
      }
      return true;
    }
  }
}
