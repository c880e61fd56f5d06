package com.jetbrains.php.lang.highlighter;

import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.EditorHighlighterProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * The editor highlighter of PHP files: over the PHP lexer of files, whose text is HTML up to the first open tag, as PHP
 * prints it; the language's highlighter, for PHP injected into other text, starts in code where there is no open tag.
 */
public class PhpEditorHighlighterProvider implements EditorHighlighterProvider {
  @Override
  public EditorHighlighter getEditorHighlighter(Project project, FileType fileType, VirtualFile virtualFile) {
    return new EditorHighlighter(new PhpFileSyntaxHighlighter(null));
  }
}
