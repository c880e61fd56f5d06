/*
 * Parses pattern text with the parser definition registered for PhpRegexpLanguage and checks PCRE
 * syntax. A POSIX bracket class and a `{,3}` quantifier with no lower bound must parse without
 * error nodes, and an unclosed group must report its error. parse builds an in-memory file named
 * "pattern" in a project opened on the temporary directory. collect flattens the AST into "TYPE
 * text" strings.
 */
package com.jetbrains.php.codeInsight.regexp;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import org.intellij.lang.regexp.RegExpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PhpRegexpParserDefinitionTest {
  private static PsiFile parse(Path dir, String pattern) {
    return PsiFileFactory.getInstance(ProjectManager.getInstance().openProject(dir))
      .createFileFromText(LanguageParserDefinitions.INSTANCE.forLanguage(PhpRegexpLanguage.INSTANCE), "pattern", null, pattern);
  }

  private static void collect(ASTNode node, List<String> nodes) {
    // Adds each child before its own children, so the list is in depth-first pre-order; the root
    // node itself is never added.
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      nodes.add(child.getElementType() + " " + child.getText());
      collect(child, nodes);
    }
  }

  @Test
  void aPcrePatternWithPosixClassesAndAQuantifierWithoutALowerBoundParsesWithoutErrors(@TempDir Path dir) {
    PsiFile file = parse(dir, "^(\\d+)-[[:alpha:]_]{,3}$");
    assertInstanceOf(RegExpFile.class, file);
    assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    List<String> nodes = new ArrayList<>();
    collect(file.getNode(), nodes);
    // containsAll ignores order and any other nodes; the supplier prints the full node list only
    // on failure.
    assertTrue(nodes.containsAll(List.of("GROUP (\\d+)", "CLOSURE [[:alpha:]_]{,3}", "POSIX_BRACKET [:alpha:]", "QUANTIFIER {,3}")), nodes::toString);

    assertEquals("Unclosed group", PsiTreeUtil.findChildOfType(parse(dir, "(a|b"), PsiErrorElement.class).getErrorDescription());
  }
}
