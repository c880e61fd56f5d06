/*
 * Tests the undefined-namespace inspection, which reports a qualified name whose namespace no file
 * declares. The highlighted range covers only the missing segment. Names imported by use function
 * and use const are checked against the namespace they name, even when a global declaration has
 * the same name.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpUndefinedNamespaceInspectionTest {
  @Test
  void aNameInANamespaceThatNothingDeclaresIsReported(@TempDir Path dir) throws Exception {
    String text = "<?php\nnamespace App\\Models;\nclass User {}\nnew \\Nowhere\\User();\n";
    assertEquals(List.of("Undefined namespace '#ref': \\Nowhere\\"),
                 messages(inspect(PhpUndefinedNamespaceInspection.class, write(dir, text))));
    // Replacing Nowhere with App\Models makes the name point at the declared User, so nothing is
    // reported.
    assertEquals(List.of(), inspect(PhpUndefinedNamespaceInspection.class, write(dir.resolve("fixed"), text.replace("Nowhere", "App\\Models"))));
  }

  @Test
  void theSegmentThatIsMissingIsNamed(@TempDir Path dir) throws Exception {
    List<ProblemDescriptor> problems =
      inspect(PhpUndefinedNamespaceInspection.class, write(dir, "<?php\nnamespace Billing;\nclass Account {}\nnew \\Billing\\Doks\\Invoice();\n"));
    // Billing exists, so in \Billing\Doks\Invoice the range picks out only Doks.
    assertEquals(List.of("Doks"), problems.stream().map(p -> p.getTextRangeInElement().substring(p.getPsiElement().getText())).toList());
  }

  @Test
  void aMisspeltNamespaceOfAnImportedFunctionIsReportedThoughAGlobalFunctionHasItsName(@TempDir Path dir) throws Exception {
    PhpFile quay = PhpTestProject.open(dir, "quay.php", "<?php\nnamespace Quay;\nuse function Harbor\\Tdie\\ports;\nuse const Harbor\\Tdie\\DOCKS;\n" +
      "echo ports(), DOCKS;\n", "harbor.php", "<?php\nnamespace Harbor\\Tide;\nfunction ports() {}\nconst DOCKS = 4;\n",
      "global.php", "<?php\nfunction ports() {}\nconst DOCKS = 2;\n");
    // There is one problem each for the function import and the constant import. The ports and
    // DOCKS declared in global.php do not satisfy them.
    assertEquals(List.of("Tdie", "Tdie"), inspect(PhpUndefinedNamespaceInspection.class, quay).stream()
      .map(p -> p.getTextRangeInElement().substring(p.getPsiElement().getText())).toList());
    // No reference in quay.php resolves, so the misspelt imports do not fall back to the global
    // names.
    assertEquals(List.of(), PsiTreeUtil.findChildrenOfType(quay, PhpReference.class).stream().filter(r -> r.resolve() != null).toList());
  }
}
