// Stand-in for the host IDE's parser definition: builds the PSI file for its language or for the file extensions it is registered for.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface ParserDefinition {
  /** The file's PSI: by default the parser's tree over the lexer's tokens, its nodes made PSI by createElement. */
  default PsiFile createFile(Project project, VirtualFile file, String text) {
    return PsiFileFactory.getInstance(project).createFileFromText(this, file.getName(), file, text);
  }

  default Lexer createLexer(Project project) {
    throw new UnsupportedOperationException(getClass().getName() + " builds its files itself");
  }

  default PsiParser createParser(Project project) {
    throw new UnsupportedOperationException(getClass().getName() + " builds its files itself");
  }

  default IElementType getFileNodeType() {
    throw new UnsupportedOperationException(getClass().getName() + " builds its files itself");
  }

  default PsiElement createElement(ASTNode node) {
    throw new UnsupportedOperationException(getClass().getName() + " builds its files itself");
  }

  default PsiFile createFile(FileViewProvider viewProvider) {
    throw new UnsupportedOperationException(getClass().getName() + " builds its files itself");
  }

  default TokenSet getWhitespaceTokens() {
    return TokenSet.create(TokenType.WHITE_SPACE);
  }

  default TokenSet getCommentTokens() {
    return TokenSet.create();
  }
}
