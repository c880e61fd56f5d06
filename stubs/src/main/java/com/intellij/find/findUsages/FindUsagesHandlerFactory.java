// Stand-in for the host IDE's find usages handler factory: gives the handler that searches an element's usages, per project.
package com.intellij.find.findUsages;

import com.intellij.openapi.extensions.ProjectExtensionPointName;
import com.intellij.psi.PsiElement;

public abstract class FindUsagesHandlerFactory {
  public static final ProjectExtensionPointName<FindUsagesHandlerFactory> EP_NAME =
    new ProjectExtensionPointName<>("com.intellij.findUsagesHandlerFactory");

  public abstract boolean canFindUsages(PsiElement element);

  public FindUsagesHandler createFindUsagesHandler(PsiElement element, OperationMode operationMode) {
    return createFindUsagesHandler(element, operationMode == OperationMode.HIGHLIGHT_USAGES);
  }

  public abstract FindUsagesHandler createFindUsagesHandler(PsiElement element, boolean forHighlightUsages);

  /** What the handler is for: usages highlighted in an editor, a search with the options as they are, or one where the user may be asked. */
  public enum OperationMode {
    HIGHLIGHT_USAGES, USAGES_WITH_DEFAULT_OPTIONS, DEFAULT
  }
}
