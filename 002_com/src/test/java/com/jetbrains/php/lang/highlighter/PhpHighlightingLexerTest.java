/*
 * Checks which colour keys the PHP syntax highlighter gives to tokens. colouredTokens runs a
 * highlighter's lexer over a text and checks that the tokens join up from the first offset to the
 * last. It lists one entry per attribute key of each token: the key's name without its PHP_ prefix
 * plus the token text. Tokens with no key add nothing, so whitespace, plain names and punctuation
 * drop out. The tests cover PHP with a doc comment and escapes, HTML around a PHP block, the
 * injectable highlighter on code with no open tag, and editor highlighters of files with and
 * without an open tag.
 */
package com.jetbrains.php.lang.highlighter;

import com.intellij.ide.highlighter.HighlighterFactory;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.jetbrains.php.lang.PhpLanguage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PhpHighlightingLexerTest {
  /** Each coloured token as KEY text; checks on the way that the tokens cover the text without a gap. */
  private static List<String> colouredTokens(SyntaxHighlighter highlighter, String text) {
    List<String> result = new ArrayList<>();
    Lexer lexer = highlighter.getHighlightingLexer();
    lexer.start(text);
    // End offset of the previous token, starting at 0 so the first token must start at the
    // beginning of the text.
    int end = 0;
    for (; lexer.getTokenType() != null; lexer.advance()) {
      // Each token must start where the last one ended, so a gap or an overlap fails here.
      assertEquals(end, lexer.getTokenStart());
      end = lexer.getTokenEnd();
      for (TextAttributesKey key : highlighter.getTokenHighlights(lexer.getTokenType())) {
        // Cutting the first four characters turns a name such as PHP_KEYWORD into KEYWORD; a token
        // with two keys adds two entries.
        result.add(key.getExternalName().substring("PHP_".length()) + " " + text.substring(lexer.getTokenStart(), end));
      }
    }
    // The last token must end at the end of the text, so nothing is left unlexed.
    assertEquals(text.length(), end);
    return result;
  }

  @Test
  void phpTokensAndDocCommentTokensGetTheirColours() {
    SyntaxHighlighter highlighter =
      SyntaxHighlighterFactory.getSyntaxHighlighter(PhpLanguage.INSTANCE, ProjectManager.getInstance().getDefaultProject(), null);
    // In the text block "\\'" and "\\t" become the PHP escapes \' and \t, which the highlighter
    // must split out of their strings.
    String text = """
      <?php
      /** @return int the $sum */
      function sum($a) { return (int)$a + 1.5; } // done
      echo 'it\\'s', "a\\tb";
      """;
    // The escape splits 'it\'s' into three tokens, and a cast is one keyword token including its
    // parentheses; the name sum, brackets and semicolons get no key and so are missing.
    assertEquals(List.of("TAG <?php",
                         "DOC_COMMENT /**", "DOC_TAG @return", "DOC_IDENTIFIER int", "DOC_IDENTIFIER the", "VAR $sum", "DOC_COMMENT */",
                         "KEYWORD function", "VAR $a", "KEYWORD return", "KEYWORD (int)", "VAR $a", "NUMBER 1.5", "COMMENT // done",
                         "KEYWORD echo", "STRING 'it", "ESCAPE_SEQUENCE \\'", "STRING s'", "STRING \"a", "ESCAPE_SEQUENCE \\t", "STRING b\""),
                 colouredTokens(highlighter, text));
  }

  @Test
  void textBeforeTheFirstOpenTagIsHtml() {
    SyntaxHighlighter highlighter =
      SyntaxHighlighterFactory.getSyntaxHighlighter(PhpLanguage.INSTANCE, ProjectManager.getInstance().getDefaultProject(), null);
    // The HTML before the open tag adds no PHP colour, so the list starts with the tag.
    assertEquals(List.of("TAG <?php", "KEYWORD print", "VAR $x", "TAG ?>"),
                 colouredTokens(highlighter, "<h1>New for you</h1><?php print $x; ?>"));
  }

  @Test
  void codeWithoutAnOpenTagIsLexedAsPhp() {
    // Built with no project and no file, the injectable highlighter lexes from offset 0 as PHP;
    // Foo and + get no key.
    SyntaxHighlighter highlighter = new PhpInjectableSyntaxHighlighterFactory().getSyntaxHighlighter(null, null);
    assertEquals(List.of("VAR $x", "KEYWORD instanceof", "NUMBER 2"), colouredTokens(highlighter, "$x instanceof Foo + 2"));
  }

  @Test
  void aFileWithoutAnOpenTagIsHtmlInItsEditor(@TempDir Path dir) throws Exception {
    // This file holds PHP-like words but no open tag, so none of them may be coloured as PHP in
    // its editor.
    Files.writeString(dir.resolve("page.php"), "Dear $name, if you read this: echo 'hi';\n");
    Files.writeString(dir.resolve("code.php"), "<p>Total:</p><?php echo $total;\n");
    Project project = ProjectManager.getInstance().openProject(dir);
    assertEquals(List.of(), colouredTokens(editorHighlighter(project, "page.php"), Files.readString(dir.resolve("page.php"))));
    assertEquals(List.of("TAG <?php", "KEYWORD echo", "VAR $total"),
                 colouredTokens(editorHighlighter(project, "code.php"), Files.readString(dir.resolve("code.php"))));
  }

  private static SyntaxHighlighter editorHighlighter(Project project, String name) {
    // Builds the editor highlighter for the named file in the project's base directory and takes
    // its syntax highlighter, so the lexer is the one chosen for that file.
    return HighlighterFactory.createHighlighter(project, project.getBaseDir().findChild(name)).getSyntaxHighlighter();
  }
}
