/*
 * Runs the mess-detector annotator on a class that has an unused private method and an unused
 * local variable. First it points the local settings at phpmd and turns on the codesize and
 * unusedcode rule sets. It expects one annotation for each finding, in source order, each covering
 * its reported line and carrying the tool's message prefixed with "phpmd: ".
 */
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.lang.annotation.Annotation;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.tools.quality.QualityToolTestProject.*;
import static org.junit.jupiter.api.Assertions.*;

class MessDetectorAnnotatorTest {
  @Test
  void codesizeAndUnusedcodeReportTheUnusedPrivateMethodAndTheUnusedLocalVariableOnTheirLines(@TempDir Path dir) throws Exception {
    Project project = open(dir, "Counter.php", """
      <?php

      class Counter
      {
          private function reset()
          {
          }

          public function next()
          {
              $unused = 1;
              return 2;
          }
      }
      """);
    MessDetectorConfigurationManager.getInstance(project).getLocalSettings().setToolPath("/usr/bin/phpmd");
    // enable answers the profile's own inspection instance, which the annotator reads, so the
    // flags set below reach the run.
    MessDetectorValidationInspection inspection = enable(project, MessDetectorValidationInspection.class);
    inspection.CODESIZE = true;
    inspection.UNUSEDCODE = true;

    List<Annotation> annotations = annotate(project, "Counter.php", MessDetectorAnnotator.class);
    PsiFile file = psiFile(project, "Counter.php");
    // Each range covers the reported line without its indentation or line break, so reset() is
    // matched by its signature and $unused by its bare assignment.
    assertEquals(List.of("private function reset()", "$unused = 1;"), annotations.stream().map(annotation -> text(file, annotation)).toList());
    assertEquals(List.of("phpmd: Avoid unused private methods such as 'reset'.", "phpmd: Avoid unused local variables such as '$unused'."),
                 annotations.stream().map(Annotation::message).toList());
  }
}
