// Stand-in for the host IDE's syntax highlighter factory: makes a file's highlighter; the one registered for a language is found under lang.syntaxHighlighterFactory.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.tree.IElementType;

public abstract class SyntaxHighlighterFactory {
  private static final String EP = "com.intellij.lang.syntaxHighlighterFactory";

  public abstract SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile);

  /** The highlighter of the factory registered for the language; without one, a plain highlighter that colours nothing. */
  public static SyntaxHighlighter getSyntaxHighlighter(Language language, Project project, VirtualFile file) {
    SyntaxHighlighterFactory factory = ExtensionPointName.<SyntaxHighlighterFactory>create(EP).findByAttribute("language", language.getID());
    return factory != null ? factory.getSyntaxHighlighter(project, file) : new PlainSyntaxHighlighter();
  }

  /** A highlighter whose lexer gives the whole text as one plain token, without colour. */
  private static final class PlainSyntaxHighlighter extends SyntaxHighlighterBase {
    private static final IElementType PLAIN_TEXT = new IElementType("PLAIN_TEXT");

    @Override
    public Lexer getHighlightingLexer() {
      return new Lexer() {
        private CharSequence myText;
        private boolean myDone;

        @Override
        public void start(CharSequence buffer) {
          myText = buffer;
          myDone = buffer.length() == 0;
        }

        @Override
        public IElementType getTokenType() {
          return myDone ? null : PLAIN_TEXT;
        }

        @Override
        public int getTokenStart() {
          return myDone ? myText.length() : 0;
        }

        @Override
        public int getTokenEnd() {
          return myText.length();
        }

        @Override
        public void advance() {
          myDone = true;
        }

        @Override
        public CharSequence getBufferSequence() {
          return myText;
        }
      };
    }

    @Override
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
      return new TextAttributesKey[0];
    }
  }
}
