/*
 * Runs the PHP CS Fixer annotator, with FIXER as the tool, on a file with trailing whitespace and
 * uppercase constants. It expects one annotation per line the fixer would change, each named by
 * the rules that apply to it. It then invokes the first annotation's fix and waits until both the
 * editor document and the file on disk hold the fully fixed text.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.annotation.Annotation;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.tools.quality.QualityToolTestProject.*;
import static org.junit.jupiter.api.Assertions.*;

class PhpCSFixerAnnotatorProxyTest {
  @Test
  void theLinesTheFixerWouldChangeAreAnnotatedAndItsFixRewritesTheFile(@TempDir Path dir) throws Exception {
    Project project = open(dir, "flags.php", "<?php\n$debug = TRUE;   \n$name = 'TRUE';\nif ($debug === NULL) {}\n");
    PhpCSFixerConfigurationManager.getInstance(project).getLocalSettings().setToolPath(FIXER);
    enable(project, PhpCSFixerValidationInspection.class);

    List<Annotation> annotations = annotate(project, "flags.php", PhpCSFixerAnnotatorProxy.class);
    PsiFile file = psiFile(project, "flags.php");
    // The string literal line gets no annotation, and the trailing spaces fall outside the first
    // range.
    assertEquals(List.of("$debug = TRUE;", "if ($debug === NULL) {}"), annotations.stream().map(annotation -> text(file, annotation)).toList());
    // Every rule that applies to the line is listed after the tool prefix, separated by ", ".
    assertEquals("php-cs-fixer: no_trailing_whitespace, constant_case", annotations.get(0).message());
    IntentionAction fix = annotations.get(0).fixes().get(0);
    assertTrue(fix.isAvailable(project, null, file));
    fix.invoke(project, null, file);
    String fixed = "<?php\n$debug = true;\n$name = 'TRUE';\nif ($debug === null) {}\n";
    Document document = FileDocumentManager.getInstance().getDocument(file.getVirtualFile());
    // This polls up to 100 times at 100 ms, about 10 seconds, since the rewritten text may reach
    // the document after invoke returns.
    for (int i = 0; i < 100 && !document.getText().equals(fixed); i++) Thread.sleep(100);
    assertEquals(fixed, document.getText());
    // The fix is also saved to disk, not only applied to the open document.
    assertEquals(fixed, Files.readString(dir.resolve("flags.php")));
  }
}
