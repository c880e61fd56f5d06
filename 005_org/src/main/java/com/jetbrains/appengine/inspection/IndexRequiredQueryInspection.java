/*
 * Reports GQL queries whose required datastore index is not among the indexes known for their
 * module, and offers a quick fix that generates the index. buildVisitor creates one
 * GqlQueryChecker per run. Its visitElement forwards each GqlQuery to checkQuery, which derives
 * the query's index through GqlQueryIndexManager and looks it up in the module's index set.
 * getIndexes caches those sets per module in myIndexesByModule, so the index manager is usually
 * asked only once per module during one checker's life.
 */
package com.jetbrains.appengine.inspection;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.appengine.index.GqlQueryIndexManager;
import com.jetbrains.appengine.index.QueryIndex;
import com.jetbrains.appengine.lang.gql.psi.GqlQuery;
import com.jetbrains.appengine.ui.AppEngineBundle;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class IndexRequiredQueryInspection extends AppEngineInspection {
  @Nls
  @NotNull
  public String getDisplayName() {
    return AppEngineBundle.message("query-inspection-name");
  }

  @NotNull
  @Override
  public String getShortName() {
    return "Query_index_required";
  }

  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new GqlQueryChecker(holder);
  }

  private static class GqlQueryChecker extends PsiElementVisitor {
    private final ProblemsHolder myHolder;
    /**
     * Per-checker cache from module to its known indexes. If the manager returns null, that null
     * is stored, but it reads back as null, so the module is looked up again on its next query.
     */
    private final Map<Module, Set<QueryIndex>> myIndexesByModule = new HashMap<Module, Set<QueryIndex>>();

    private GqlQueryChecker(ProblemsHolder holder) {
      myHolder = holder;
    }

    @Override
    public void visitElement(PsiElement element) {
      if (element instanceof GqlQuery) {
        checkQuery((GqlQuery)element);
      }
      else {
        super.visitElement(element);
      }
    }

    private void checkQuery(GqlQuery query) {
      Module module = ModuleUtilCore.findModuleForPsiElement(query);
      // Queries that belong to no module are not checked.
      if (module == null) return;

      Set<QueryIndex> indexes = getIndexes(module);
      QueryIndex index = GqlQueryIndexManager.getIndex(query);
      // Nothing is reported when getIndex returns null for the query. A null index set for the
      // module counts as having no indexes, so any query that needs an index is then flagged.
      if (index != null && (indexes == null || !indexes.contains(index))) {
        GenerateIndexQuickFix fix = new GenerateIndexQuickFix(ModuleUtilCore.findModuleForPsiElement(query), index);
        myHolder.registerProblem(query, AppEngineBundle.message("query-inspection-error-msg"), ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fix);
      }
    }

    private Set<QueryIndex> getIndexes(Module module) {
      Set<QueryIndex> indexes = myIndexesByModule.get(module);
      if (indexes == null) {
        indexes = GqlQueryIndexManager.getIndexes(module);
        myIndexesByModule.put(module, indexes);
      }
      return indexes;
    }
  }
}
