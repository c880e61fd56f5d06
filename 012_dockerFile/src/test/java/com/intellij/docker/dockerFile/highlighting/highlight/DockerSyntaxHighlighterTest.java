/*
 * Checks the Dockerfile syntax highlighter by running a text through its highlighting lexer and
 * comparing the coloured tokens with an expected list. colouredTokens walks the lexer, asserting
 * that each token starts where the previous one ended and that the last ends at the text's length.
 * For each attribute key of a token it records the key's external name without the DOCKERFILE_
 * prefix, then the token text. A token with no keys adds nothing, which is why the expected lists
 * skip whitespace and plain words. The first test gets its highlighter through the
 * syntaxHighlighterFactory extension point, and the second builds one directly.
 */
package com.intellij.docker.dockerFile.highlighting.highlight;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileTypes.SingleLazyInstanceSyntaxHighlighterFactory;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class DockerSyntaxHighlighterTest {
  /** Each coloured token as KEY text; checks on the way that the tokens cover the text without a gap. */
  static List<String> colouredTokens(SyntaxHighlighter highlighter, String text) {
    List<String> result = new ArrayList<>();
    Lexer lexer = highlighter.getHighlightingLexer();
    lexer.start(text);
    // end holds the end offset of the previous token, so the first token must begin at offset 0.
    int end = 0;
    for (; lexer.getTokenType() != null; lexer.advance()) {
      assertEquals(end, lexer.getTokenStart());
      end = lexer.getTokenEnd();
      for (TextAttributesKey key : highlighter.getTokenHighlights(lexer.getTokenType())) {
        // A token with several keys gives one entry per key; for example, DOCKERFILE_KEYWORD on
        // the text FROM gives "KEYWORD FROM".
        result.add(key.getExternalName().substring("DOCKERFILE_".length()) + " " + text.substring(lexer.getTokenStart(), end));
      }
    }
    // The last token must end at the text's end, so no trailing text is left unlexed.
    assertEquals(text.length(), end);
    return result;
  }

  @Test
  void colorsKeywordsCommentsStringsAndArguments() {
    // findExtensionOrFail throws when no factory of that class is registered under the extension
    // point.
    SyntaxHighlighter highlighter = ExtensionPointName.<SingleLazyInstanceSyntaxHighlighterFactory>create("com.intellij.lang.syntaxHighlighterFactory")
      .findExtensionOrFail(DockerSyntaxHighlighterFactory.class).getSyntaxHighlighter();
    String dockerfile = """
      # build stage
      FROM golang:1.21.3 AS build
      RUN echo "hello world" && make run
      CMD ["./app", '-v']
      """;
    // On the FROM line only the keyword and the version number are coloured, while the image name,
    // AS and the stage name get no entry.
    assertEquals(List.of("COMMENTS # build stage", "KEYWORD FROM", "NUMBER 1.21.3",
                         "KEYWORD RUN", "STRING \"hello world\"", "KEYWORD &&",
                         "KEYWORD CMD", "BRACKETS [", "STRING \"./app\"", "COMMA ,", "STRING '-v'", "BRACKETS ]"),
                 colouredTokens(highlighter, dockerfile));
  }

  @Test
  void aKeywordStartsOnlyAnInstructionAndACommentOnlyALine() {
    // The escaped backslash puts a line continuation at the end of the first line, so the two
    // lines after it still belong to run.
    String dockerfile = """
      run apt-get install \\
        # a comment line keeps the instruction going
        from 8080/tcp 2.5 (x.y) > out; a || b
      expose 80 # no comment
      """;
    // Lowercase run and expose count as keywords, but from inside the continued run does not.
    // Neither 8080/tcp nor the "# no comment" after expose is coloured, while >, ; and || are
    // keywords.
    assertEquals(List.of("KEYWORD run", "COMMENTS # a comment line keeps the instruction going",
                         "NUMBER 2.5", "PARENTHS (", "DOT .", "PARENTHS )", "KEYWORD >", "KEYWORD ;", "KEYWORD ||",
                         "KEYWORD expose", "NUMBER 80"),
                 colouredTokens(new DockerSyntaxHighlighter(), dockerfile));
  }
}
