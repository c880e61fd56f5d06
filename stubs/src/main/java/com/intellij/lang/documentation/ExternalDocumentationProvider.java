// Stand-in for the host IDE's provider of documentation fetched from its URLs.
package com.intellij.lang.documentation;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.List;

public interface ExternalDocumentationProvider {
  String fetchExternalDocumentation(Project project, PsiElement element, List<String> docUrls);

  boolean hasDocumentationFor(PsiElement element, PsiElement originalElement);

  boolean canPromptToConfigureDocumentation(PsiElement element);

  void promptToConfigureDocumentation(PsiElement element);
}
