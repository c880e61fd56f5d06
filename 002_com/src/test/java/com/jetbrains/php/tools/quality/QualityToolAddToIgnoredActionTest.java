/*
 * Checks the add-to-ignored action of each of three quality tools on one PHP file. Each tool is
 * first shown to report the file. Its action must be enabled and must put the file on that tool's
 * own list, after which the tool's annotator reports nothing and the action turns itself off for
 * that file.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.tools.quality.messDetector.MessDetectorAnnotator;
import com.jetbrains.php.tools.quality.messDetector.MessDetectorBlackList;
import com.jetbrains.php.tools.quality.messDetector.MessDetectorConfigurationManager;
import com.jetbrains.php.tools.quality.messDetector.MessDetectorValidationInspection;
import com.jetbrains.php.tools.quality.phpCSFixer.PhpCSFixerAnnotatorProxy;
import com.jetbrains.php.tools.quality.phpCSFixer.PhpCSFixerBlackList;
import com.jetbrains.php.tools.quality.phpCSFixer.PhpCSFixerConfigurationManager;
import com.jetbrains.php.tools.quality.phpCSFixer.PhpCSFixerValidationInspection;
import com.jetbrains.php.tools.quality.phpcs.PhpCSAnnotatorProxy;
import com.jetbrains.php.tools.quality.phpcs.PhpCSBlackList;
import com.jetbrains.php.tools.quality.phpcs.PhpCSConfigurationManager;
import com.jetbrains.php.tools.quality.phpcs.PhpCSValidationInspection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.tools.quality.QualityToolTestProject.*;
import static org.junit.jupiter.api.Assertions.*;

class QualityToolAddToIgnoredActionTest {
  @Test
  void eachToolsActionPutsTheFileOnItsListAndTheToolsAnnotatorThenLeavesItOut(@TempDir Path dir) throws Exception {
    // The file has a private method that is never called and trailing spaces after TRUE; ignore()
    // requires that each annotator reports something here.
    Project project = open(dir, "Messy.php", """
      <?php

      class Messy
      {
          private function unused()
          {
              return TRUE;  \s
          }
      }
      """);
    // Points each tool at a program; FIXER comes from the shared test project helper.
    PhpCSConfigurationManager.getInstance(project).getLocalSettings().setToolPath("/usr/bin/phpcs");
    MessDetectorConfigurationManager.getInstance(project).getLocalSettings().setToolPath("/usr/bin/phpmd");
    PhpCSFixerConfigurationManager.getInstance(project).getLocalSettings().setToolPath(FIXER);
    enable(project, PhpCSValidationInspection.class);
    // enable returns the inspection, and its UNUSEDCODE flag is also set for the mess detector.
    enable(project, MessDetectorValidationInspection.class).UNUSEDCODE = true;
    enable(project, PhpCSFixerValidationInspection.class);
    VirtualFile file = project.getBaseDir().findChild("Messy.php");

    // Each tool keeps a list of its own, so the order of these three calls does not change their
    // outcome.
    ignore(project, file, "PhpCSAddToIgnoredAction", PhpCSAnnotatorProxy.class, PhpCSBlackList.getInstance(project));
    ignore(project, file, "MessDetectorAddToIgnoredAction", MessDetectorAnnotator.class, MessDetectorBlackList.getInstance(project));
    ignore(project, file, "PhpCSFixerAddToIgnoredAction", PhpCSFixerAnnotatorProxy.class, PhpCSFixerBlackList.getInstance(project));
  }

  private static void ignore(Project project, VirtualFile file, String actionId, Class<? extends QualityToolAnnotator> annotator,
                             QualityToolBlackList blackList) {
    // The annotator must find something before the action runs, or the empty result later would
    // prove nothing.
    assertFalse(annotate(project, file.getName(), annotator).isEmpty(), actionId);
    AnAction action = ActionManager.getInstance().getAction(actionId);
    // A fresh event is used for each update, because each event carries its own presentation.
    AnActionEvent event = event(project, file);
    action.update(event);
    // update must have enabled the action before it is run.
    assertTrue(event.getPresentation().isEnabledAndVisible(), actionId);
    action.actionPerformed(event);
    assertTrue(blackList.containsFile(file), actionId);
    // With the file on the list, the annotator returns an empty list rather than its findings.
    assertEquals(List.of(), annotate(project, file.getName(), annotator), actionId);
    AnActionEvent again = event(project, file);
    action.update(again);
    // Once the file is listed, update hides or disables the action for it.
    assertFalse(again.getPresentation().isEnabledAndVisible(), actionId);
  }

  private static AnActionEvent event(Project project, VirtualFile file) {
    // The data context answers only the virtual-file array, with the one file, and the project;
    // every other key gets null.
    return AnActionEvent.createFromDataContext("ProjectViewPopup", null, id ->
      CommonDataKeys.VIRTUAL_FILE_ARRAY.getName().equals(id) ? new VirtualFile[]{file} : CommonDataKeys.PROJECT.getName().equals(id) ? project : null);
  }
}
