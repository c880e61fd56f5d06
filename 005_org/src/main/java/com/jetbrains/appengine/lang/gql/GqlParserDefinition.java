/*
 * Builds the PSI for GQL text. createFile makes a GqlFile on a file node of the shared GQL_FILE
 * type and adds one GqlQuery parsed from the whole text. The file answers with the project and
 * virtual file it was given. Where there is no virtual file, as for a fragment injected into a
 * Python string, its name falls back to a fixed label.
 */
package com.jetbrains.appengine.lang.gql;

import com.intellij.lang.FileASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.appengine.lang.gql.psi.GqlQuery;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parses GQL text, such as a query injected into a Python string, into a file holding one query.
 */
public class GqlParserDefinition implements ParserDefinition {
  /**
   * One element type is shared by the node of every GqlFile made here.
   */
  private static final IElementType GQL_FILE = new IElementType("GQL_FILE");

  @NotNull
  @Override
  public PsiFile createFile(Project project, @Nullable VirtualFile file, @NotNull String text) {
    GqlFile gqlFile = new GqlFile(project, file);
    // Each file made here gets exactly one query child, built from all of the text.
    gqlFile.add(new GqlQuery(text));
    return gqlFile;
  }

  private static final class GqlFile extends PsiElementBase implements PsiFile {
    private final Project myProject;
    private final VirtualFile myFile;

    GqlFile(Project project, VirtualFile file) {
      super(new FileElement(GQL_FILE));
      myProject = project;
      myFile = file;
    }

    @Override
    public FileASTNode getNode() {
      return (FileASTNode)super.getNode();
    }

    @Override
    public Project getProject() {
      return myProject;
    }

    @Override
    public VirtualFile getVirtualFile() {
      return myFile;
    }

    @NotNull
    @Override
    public String getName() {
      return myFile != null ? myFile.getName() : "GQL fragment";
    }
  }
}
