// Stand-in for the host IDE's find usages options: where a search looks.
package com.intellij.find.findUsages;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;

public class FindUsagesOptions {
  public SearchScope searchScope;

  public FindUsagesOptions(Project project) {
    searchScope = GlobalSearchScope.projectScope(project);
  }
}
