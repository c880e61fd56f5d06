/*
 * Supplies the caller tree of the change signature dialog: given a function, it finds every
 * reference to it and collects the functions those references sit in, so the user can pick the
 * callers that receive the new parameters; the chosen set goes to the callback passed to the
 * constructor.
 */
package com.jetbrains.php.refactoring.changeSignature;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.refactoring.changeSignature.CallerChooserBase;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.util.Consumer;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The functions that call a function, to choose those that get its new parameters too.
 */
public class PhpCallerChooser extends CallerChooserBase<Function> {
  public PhpCallerChooser(Function method, Project project, String title, Tree previousTree, Consumer<Set<Function>> callback) {
    super(method, project, title, previousTree, callback);
  }

  @Override
  protected Collection<Function> findCallers(Function method) {
    // A linked set: a function that calls several times appears once, in search order.
    Set<Function> callers = new LinkedHashSet<>();
    for (PsiReference reference : ReferencesSearch.search(method).findAll()) {
      Function caller = PhpPsiUtil.getParentByCondition(reference.getElement(), Function.INSTANCEOF);
      if (caller != null) callers.add(caller);
    }
    return callers;
  }
}
