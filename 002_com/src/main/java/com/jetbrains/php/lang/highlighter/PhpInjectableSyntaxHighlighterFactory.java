/*
 * Supplies a PHP file syntax highlighter whose lexer accepts an optional open tag; the project and
 * file are ignored.
 */
package com.jetbrains.php.lang.highlighter;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.lang.parser.PhpInjectableParserDefinition;

import org.jetbrains.annotations.NotNull;

public class PhpInjectableSyntaxHighlighterFactory extends SyntaxHighlighterFactory {
  @Override
  public @NotNull SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile) {
    // Each call builds a new highlighter and lexer.
    return new PhpFileSyntaxHighlighter(new PhpInjectableParserDefinition.PhpWithOptionalOpenTagLexer());
  }
}
