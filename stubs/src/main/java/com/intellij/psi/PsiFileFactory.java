// Stand-in for the host IDE's PSI file factory: makes a PSI file from text with the parser definition of its language.
package com.intellij.psi;

import com.intellij.json.JsonLanguage;
import com.intellij.json.psi.JsonFile;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

public final class PsiFileFactory {
  private final Project myProject;

  public PsiFileFactory(Project project) {
    myProject = project;
  }

  public static PsiFileFactory getInstance(Project project) {
    return project.getService(PsiFileFactory.class);
  }

  /** A file that is on no disk, of a language file type. */
  public PsiFile createFileFromText(String name, FileType fileType, CharSequence text) {
    return createFileFromText(name, fileType, text, 0, false);
  }

  /** A file that is on no disk; the stamp and the event flag make no difference in this host. */
  public PsiFile createFileFromText(String name, FileType fileType, CharSequence text, long modificationStamp, boolean eventSystemEnabled) {
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(((LanguageFileType)fileType).getLanguage());
    if (definition == null) throw new IllegalStateException("no parser definition for " + fileType.getName());
    return createFileFromText(definition, name, null, text);
  }

  /** A file of the language that is on no disk: JSON, or parsed by the language's parser definition. */
  public PsiFile createFileFromText(String name, Language language, CharSequence text) {
    if (language == JsonLanguage.INSTANCE) return new JsonFile(new FileViewProvider(myProject, name, null, text, language), text.toString());
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    if (definition == null) throw new IllegalStateException("no parser definition for " + language.getID());
    return createFileFromText(definition, name, null, text);
  }

  /** The file made by the definition over the tree its parser builds from the text. */
  public PsiFile createFileFromText(ParserDefinition definition, String name, VirtualFile file, CharSequence text) {
    FileViewProvider viewProvider = new FileViewProvider(myProject, name, file, text, definition.getFileNodeType().getLanguage());
    PsiFile psiFile = definition.createFile(viewProvider);
    PsiBuilderImpl builder = new PsiBuilderImpl(definition, definition.createLexer(myProject), text);
    ASTNode root = definition.createParser(myProject).parse(definition.getFileNodeType(), builder);
    List<ASTNode> children = new ArrayList<>();
    for (ASTNode child = root.getFirstChildNode(); child != null; child = child.getTreeNext()) children.add(child);
    for (ASTNode child : children) psiFile.getNode().addChild(child);
    return psiFile;
  }
}
