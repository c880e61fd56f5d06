/*
 * Checks which tokens of a parsed file the PHP duplicate scope lets keep their text under each of
 * three index options, and how the scope treats a block of statements. keptTexts walks the light
 * tree depth first, skipping noise subtrees and anonymized tokens, so each expected list gives the
 * kept tokens in source order.
 */
package com.jetbrains.clones.languagescope;

import com.intellij.lang.LighterAST;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.LighterASTTokenNode;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.jetbrains.clones.languagescope.common.CommonDuplicateScope;
import com.jetbrains.clones.languagescope.common.DuplicatesIndexConfiguration;
import com.jetbrains.php.PhpTestProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PhpDuplicateScopeTest {
  /** The texts of the tokens under the node that are compared with their text (noise and anonymized tokens left out). */
  private static List<String> keptTexts(CommonDuplicateScope scope, LighterAST ast, LighterASTNode node, List<String> texts) {
    if (scope.isNoise(ast, node)) return texts;
    if (node instanceof LighterASTTokenNode token && !scope.isAnonymized(ast, token)) texts.add(token.getText().toString());
    for (LighterASTNode child : ast.getChildren(node)) keptTexts(scope, ast, child, texts);
    return texts;
  }

  @Test
  void namesAndLiteralsAreComparedWithoutTheirTextWhereTheOptionsSay(@TempDir Path dir) throws Exception {
    CommonDuplicateScope scope = ExtensionPointName.<CommonDuplicateScope>create("com.intellij.clones.languageScope").getExtensionList()
      .stream().filter(each -> each.getLanguageName().equals("PHP")).findFirst().orElseThrow();
    // The one file holds three statements and a trailing comment; operators, punctuation, keywords
    // and the comment appear in no expected list.
    LighterAST ast = new LighterAST(PhpTestProject.open(dir, "d.php", "<?php\n$s = 'x' . 5;\n$o->run($s);\n$k = new Foo(); // c\n").getNode());
    // Options: literals, identifiers (variables), functions (called methods' names); class names always keep their text.
    assertEquals(List.of("$s", "'x'", "5", "$o", "run", "$s", "$k", "Foo"), keptTexts(scope, ast, ast.getRoot(), new ArrayList<>()));
    // Each call replaces the options. With only the first option on, the literals 'x' and 5 lose
    // their text.
    scope.setIndexConfiguration(new DuplicatesIndexConfiguration(true, false, false));
    assertEquals(List.of("$s", "$o", "run", "$s", "$k", "Foo"), keptTexts(scope, ast, ast.getRoot(), new ArrayList<>()));
    // With only the second option on, every variable loses its text, leaving the literals, the
    // method name and the class name.
    scope.setIndexConfiguration(new DuplicatesIndexConfiguration(false, true, false));
    assertEquals(List.of("'x'", "5", "run", "Foo"), keptTexts(scope, ast, ast.getRoot(), new ArrayList<>()));
    // With only the third option on, just the called method's name run loses its text.
    scope.setIndexConfiguration(new DuplicatesIndexConfiguration(false, false, true));
    assertEquals(List.of("$s", "'x'", "5", "$o", "$s", "$k", "Foo"), keptTexts(scope, ast, ast.getRoot(), new ArrayList<>()));
    // Only the runs of a block's statements are compared, and a block itself is no duplicate.
    LighterASTNode block = ast.getChildren(ast.getRoot()).get(0);
    // The block's runs of statements are searched for clones, while the block as a whole is
    // ignored as a duplicate.
    assertTrue(scope.shouldAnalyzeChildSubsequences(ast, block));
    assertTrue(scope.isIgnoredAsDuplicate(ast, block));
    assertEquals(2, scope.weightOf(ast, ast.getChildren(block).get(2)));
  }
}
