package com.jetbrains.appengine.lang.gql;

import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiFileImpl;
import com.jetbrains.appengine.lang.gql.psi.GqlQuery;

/**
 * Parses GQL text, such as a query injected into a Python string, into a file holding one query.
 */
public class GqlParserDefinition implements ParserDefinition {
  @Override
  public PsiFile createFile(Project project, VirtualFile file, String text) {
    PsiFileImpl gqlFile = new PsiFileImpl(project, file) {
      @Override
      public String getName() {
        return file != null ? file.getName() : "GQL fragment";
      }
    };
    gqlFile.add(new GqlQuery(text));
    return gqlFile;
  }
}
